package org.talleto.rest.common.exception;

import lombok.Getter;

/**
 * A repository configuration that cannot be used, with the status code to answer.
 */
@Getter
public class RepoConfigException extends Exception {
    private final int statusCode;

    public RepoConfigException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }
}
