// Stand-in for the product core: the last storage summary calculated.
package org.talleto.storage;

import java.util.Map;

public class StorageSummaryInfo {
    private final Map<String, Long> projectsTotalSizes;

    public StorageSummaryInfo(Map<String, Long> projectsTotalSizes) {
        this.projectsTotalSizes = projectsTotalSizes;
    }

    /** Bytes stored per project key. */
    public Map<String, Long> getProjectsTotalSizes() {
        return projectsTotalSizes;
    }
}
