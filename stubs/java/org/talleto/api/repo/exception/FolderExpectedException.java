// Stand-in for the product core: the exception for listing a path that is a file.
package org.talleto.api.repo.exception;

public class FolderExpectedException extends RuntimeException {

    public FolderExpectedException(String message) {
        super(message);
    }
}
