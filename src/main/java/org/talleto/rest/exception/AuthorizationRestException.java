package org.talleto.rest.exception;

/**
 * Answers 403: the caller may not do this.
 */
public class AuthorizationRestException extends RuntimeException {

    public AuthorizationRestException() {
        super("You are not authorized to perform this action");
    }
}
