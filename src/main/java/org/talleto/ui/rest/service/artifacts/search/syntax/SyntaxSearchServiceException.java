package org.talleto.ui.rest.service.artifacts.search.syntax;

/**
 * <p>
 * Represents failures that might occur during the search process, encapsulating various underlying issues
 * that prevent the search operation from completing successfully.
 * </p>
 */
public class SyntaxSearchServiceException extends RuntimeException {

    /**
     * Constructs a new syntax search service exception with the specified cause.
     *
     * @param cause the underlying throwable that caused this exception
     */
    public SyntaxSearchServiceException(Throwable cause) {
        // Being unchecked, this exception passes through methods that do not declare it, while
        // keeping the original cause attached for callers.
        super(cause);
    }

    /**
     * Constructs a new syntax search service exception with the specified message.
     *
     * @param message the description of the exception
     */
    public SyntaxSearchServiceException(String message) {
        super(message);
    }
}
