// Stand-in for the product core: the fields an AQL query can include in its rows.
package org.talleto.aql.api.internal;

import org.talleto.aql.model.AqlPhysicalFieldEnum;

public final class AqlApiDynamicFieldsDomains {
    private AqlApiDynamicFieldsDomains() {
    }

    public record AqlApiField(AqlPhysicalFieldEnum field) {
    }

    /** The statistics of an item. */
    public static class AqlApiStatisticDynamicFieldsDomains {
        public AqlApiField downloads() {
            return new AqlApiField(AqlPhysicalFieldEnum.statDownloads);
        }
    }
}
