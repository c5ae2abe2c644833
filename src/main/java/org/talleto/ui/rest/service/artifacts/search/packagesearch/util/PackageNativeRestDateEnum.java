/*
 * Relative time windows; getFromDate subtracts the day count from the current time, so LAST_7D
 * yields now minus seven days.
 */
package org.talleto.ui.rest.service.artifacts.search.packagesearch.util;

import org.joda.time.DateTime;

public enum PackageNativeRestDateEnum {

    LAST_24H(1),
    LAST_7D(7),
    LAST_14D(14);

    int fromDays;

    PackageNativeRestDateEnum(int fromDays) {
        this.fromDays = fromDays;
    }

    public DateTime getFromDate() {
        return new DateTime().minusDays(fromDays);
    }
}
