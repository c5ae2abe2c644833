// Stand-in for the product core: the core's HTTP 400 exception.
package org.talleto.exception.http;

public class BadRequestException extends RuntimeException {

    public BadRequestException(String message) {
        super(message);
    }
}
