// Stand-in for the product core: storage quota and the storage summary calculation.
package org.talleto.storage;

import org.talleto.api.storage.StorageQuotaInfo;

public interface StorageService {

    /** The binaries stored plus this many bytes against the quota; null when no quota is set. */
    StorageQuotaInfo getStorageQuotaInfo(long fileContentLength);

    /** Starts the storage summary calculation in the background. */
    void calculateStorageSummaryAsync();
}
