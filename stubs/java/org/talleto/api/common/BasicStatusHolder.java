// Stand-in for the product core: collects the errors of a multi-step check.
package org.talleto.api.common;

import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;
import org.talleto.common.StatusEntry;

public class BasicStatusHolder {
    private final List<StatusEntry> errors = new ArrayList<>();

    /** Records the error as a bad request (400) and logs it. */
    public void error(String message, Logger log) {
        log.error(message);
        errors.add(new StatusEntry(400, message));
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public List<StatusEntry> getErrors() {
        return errors;
    }
}
