// Stand-in for the product core: the priority levels of a federated repository's synchronisation.
package org.talleto.repo;

import java.util.Arrays;

public enum RepoPriority {
    LOW, MEDIUM, HIGH;

    /** The level for a name in any case, or null when the name is missing or unknown. */
    public static RepoPriority getPriority(String level) {
        return level == null ? null : Arrays.stream(values()).filter(p -> p.name().equalsIgnoreCase(level.trim()))
                .findFirst().orElse(null);
    }
}
