// Stand-in for the product core: the package handlers: a failure to read or index a package.
package com.jfrog.ph.acl.exception;

public class PackageException extends Exception {

    public PackageException(String message) {
        super(message);
    }
}
