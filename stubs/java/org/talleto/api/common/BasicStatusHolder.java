// Stand-in for the product core: collects the errors of an operation, in order.
package org.talleto.api.common;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.talleto.common.StatusEntry;

public class BasicStatusHolder {
    private final List<StatusEntry> errors = new ArrayList<>();

    /** Records an error with code 400 (the caller's input is wrong) and logs it. */
    public void error(String message, Logger log) {
        log.error(message);
        errors.add(new StatusEntry(HttpStatus.SC_BAD_REQUEST, message));
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public List<StatusEntry> getErrors() {
        return errors;
    }
}
