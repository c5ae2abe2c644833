// Stand-in for the product core: client checksums are trusted until the epoch millis of setting talleto.checksumReplicationTrustUntil (0: never).
package org.talleto.storage.checksum.replication;

import org.talleto.common.ConstantValues;
import org.springframework.stereotype.Component;

@Component
public class StorageChecksumReplicationServiceImpl implements StorageChecksumReplicationService {

    @Override
    public StorageChecksumReplicationConfig getConfigWithCache() {
        return new StorageChecksumReplicationConfig(ConstantValues.checksumReplicationTrustUntil.getLong());
    }
}
