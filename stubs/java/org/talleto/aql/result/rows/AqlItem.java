// Stand-in for the product core: an item row of an AQL result.
package org.talleto.aql.result.rows;

import java.util.Date;

public interface AqlItem {
    String getRepo();

    String getPath();

    String getName();

    Date getModified();
}
