// Stand-in for the product core: the usage part of the customer updates.
package org.talleto.customer.updates;

import java.util.Objects;
import java.util.stream.Stream;

import lombok.Data;

@Data
public class UsageUpdateModel {
    private UsageUpdateItem traffic;
    private UsageUpdateItem storage;
    private UsageUpdateItem buildTime;

    public boolean hasWarningReached() {
        return hasStatus(StatusType.WARNING);
    }

    public boolean hasLimitReached() {
        return hasStatus(StatusType.BLOCKED);
    }

    private boolean hasStatus(StatusType type) {
        return Stream.of(traffic, storage, buildTime).filter(Objects::nonNull)
                .anyMatch(item -> type.getType().equalsIgnoreCase(item.getStatus()));
    }

    public enum StatusType {
        WARNING("warning"), BLOCKED("blocked");

        private final String type;

        StatusType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
