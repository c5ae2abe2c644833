// Stand-in for the product core: runs AQL queries.
package org.talleto.aql;

import org.talleto.aql.api.internal.AqlBase;
import org.talleto.aql.result.AqlLazyResult;
import org.talleto.aql.result.rows.AqlItem;

public interface AqlService {

    /** The items (files and folders, repository roots excluded) that the query's criteria accept. */
    AqlLazyResult<AqlItem> executeQueryLazy(AqlBase query);
}
