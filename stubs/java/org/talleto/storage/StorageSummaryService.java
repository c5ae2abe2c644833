// Stand-in for the product core: the storage summary of this node.
package org.talleto.storage;

public interface StorageSummaryService {

    /** The last summary calculated (empty before the first one). */
    StorageSummaryInfo getLocalCache();
}
