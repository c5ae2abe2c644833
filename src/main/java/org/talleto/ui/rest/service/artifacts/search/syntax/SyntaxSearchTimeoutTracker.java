package org.talleto.ui.rest.service.artifacts.search.syntax;

import lombok.Generated;

/**
 * Tracks timeout status for syntax searches using thread-local storage.
 * <p>
 * Thread-local storage ensures that timeout tracking is isolated between different
 * threads and requests, preventing cross-request contamination.
 */
final class SyntaxSearchTimeoutTracker {

    private static final ThreadLocal<Boolean> hasTimeout = 
            ThreadLocal.withInitial(() -> false);

    /**
     * Resets the timeout state to false for the current thread.
     */
    static void reset() {
        hasTimeout.set(false);
    }

    /**
     * Checks if a timeout has occurred in the current thread and clears the flag.
     * <p>
     * The thread-local variable is removed after the check to
     * prevent memory leaks in thread pool scenarios.
     *
     * @return true if a timeout was marked in the current thread, false otherwise
     */
    static boolean hasTimeout() {
        try {
            return hasTimeout.get();
        } finally {
            hasTimeout.remove();
        }
    }

    /**
     * Marks that a timeout has occurred in the current thread.
     */
    static void markTimeout() {
        hasTimeout.set(true);
    }

    @Generated
    private SyntaxSearchTimeoutTracker() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
