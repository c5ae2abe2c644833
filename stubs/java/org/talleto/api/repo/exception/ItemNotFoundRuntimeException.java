// Stand-in for the product core: the exception for a repository item that does not exist.
package org.talleto.api.repo.exception;

public class ItemNotFoundRuntimeException extends RuntimeException {

    public ItemNotFoundRuntimeException(String message) {
        super(message);
    }
}
