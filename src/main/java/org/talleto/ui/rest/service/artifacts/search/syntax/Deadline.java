package org.talleto.ui.rest.service.artifacts.search.syntax;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;

/**
 * Wall-clock budget for a search request. {@link #startingNow(int)} captures the deadline instant and
 * callers ask the object directly rather than passing {@code Instant} and {@link Clock} around.
 */
public final class Deadline {

    private static final int MIN_QUERY_TIMEOUT_SECONDS = 1;

    private final Clock clock;
    private final Instant deadlineAt;

    private Deadline(Clock clock, Instant deadlineAt) {
        this.clock = clock;
        this.deadlineAt = deadlineAt;
    }

    static Deadline startingNow(int budgetSeconds) {
        return startingNow(Clock.systemUTC(), budgetSeconds);
    }

    static Deadline startingNow(Clock clock, int budgetSeconds) {
        Instant now = clock.instant();
        return new Deadline(clock, now.plusSeconds(budgetSeconds));
    }

    boolean expired() {
        // Equality counts as expired, so the budget is used up at the deadline instant itself and
        // not one tick later.
        return !clock.instant().isBefore(deadlineAt);
    }

    /**
     * Seconds remaining in the budget, clamped to at least {@link #MIN_QUERY_TIMEOUT_SECONDS}.
     */
    int remainingQueryTimeoutSeconds() {
        long remaining = Duration.between(clock.instant(), deadlineAt).getSeconds();
        // getSeconds truncates toward the earlier second, so 900 ms left reads as 0 and is raised
        // to 1. Past the deadline it is negative and is also raised to 1, so callers never get a
        // zero or negative timeout.
        if (remaining < MIN_QUERY_TIMEOUT_SECONDS) {
            return MIN_QUERY_TIMEOUT_SECONDS;
        }
        return (int) remaining;
    }
}
