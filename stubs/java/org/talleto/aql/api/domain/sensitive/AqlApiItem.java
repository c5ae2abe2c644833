// Stand-in for the product core: the entry points for building AQL items queries.
package org.talleto.aql.api.domain.sensitive;

import org.talleto.aql.api.internal.AqlApiDynamicFieldsDomains;
import org.talleto.aql.api.internal.AqlBase;

public final class AqlApiItem {
    private AqlApiItem() {
    }

    public static AqlBase create() {
        return new AqlBase();
    }

    public static AqlBase.OrClause or() {
        return new AqlBase.OrClause();
    }

    public static AqlBase.AndClause and() {
        return new AqlBase.AndClause();
    }

    public static AqlApiDynamicFieldsDomains.AqlApiStatisticDynamicFieldsDomains statistic() {
        return new AqlApiDynamicFieldsDomains.AqlApiStatisticDynamicFieldsDomains();
    }
}
