/*
 * Unchecked, so services can throw it without declaring it; the two-argument form also keeps the
 * underlying cause.
 */
package org.talleto.rest.exception;

/**
 * Answers 400 with its message.
 */
public class BadRequestException extends RuntimeException {

    public BadRequestException(String message) {
        super(message);
    }

    public BadRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
