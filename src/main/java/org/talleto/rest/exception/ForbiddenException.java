package org.talleto.rest.exception;

/**
 * Answers 403 with its message.
 */
public class ForbiddenException extends RuntimeException {

    public ForbiddenException(String message) {
        super(message);
    }
}
