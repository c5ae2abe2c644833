// Stand-in for the product core: storage quota from the settings (storageQuotaLimitBytes, 0 for none) against the stored binaries.
package org.talleto.storage;

import org.talleto.api.storage.StorageQuotaInfo;
import org.talleto.common.ConstantValues;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class StorageServiceImpl implements StorageService {
    private final JdbcTemplate jdbc;
    private final StorageSummaryServiceImpl storageSummaryService;

    public StorageServiceImpl(JdbcTemplate jdbc, StorageSummaryServiceImpl storageSummaryService) {
        this.jdbc = jdbc;
        this.storageSummaryService = storageSummaryService;
    }

    @Override
    public StorageQuotaInfo getStorageQuotaInfo(long fileContentLength) {
        long limit = ConstantValues.storageQuotaLimitBytes.getLong();
        if (limit <= 0) {
            return null;
        }
        Long used = jdbc.queryForObject("select coalesce(sum(octet_length(data)), 0) from binaries", Long.class);
        return new StorageQuotaInfo(used + fileContentLength, limit, ConstantValues.storageQuotaWarningPercent.getInt());
    }

    @Override
    public void calculateStorageSummaryAsync() {
        Thread.ofVirtual().name("storage-summary").start(storageSummaryService::calculate);
    }
}
