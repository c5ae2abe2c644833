// Stand-in for the product core: the checksum replication settings.
package org.talleto.storage.checksum.replication;

public interface StorageChecksumReplicationService {

    StorageChecksumReplicationConfig getConfigWithCache();
}
