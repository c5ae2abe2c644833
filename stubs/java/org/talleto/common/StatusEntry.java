// Stand-in for the product core: one entry (status code and message) of a status holder.
package org.talleto.common;

public class StatusEntry {
    private final int statusCode;
    private final String message;

    public StatusEntry(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
