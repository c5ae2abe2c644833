// Stand-in for the product core: whether client checksums are trusted (during a migration), and until when.
package org.talleto.storage.checksum.replication;

import java.time.Instant;

public class StorageChecksumReplicationConfig {
    private final long trustUntil;

    public StorageChecksumReplicationConfig(long trustUntil) {
        this.trustUntil = trustUntil;
    }

    public boolean canTrustClientChecksums() {
        return trustUntil > System.currentTimeMillis();
    }

    public String getTrustUntilMsg() {
        return Instant.ofEpochMilli(trustUntil).toString();
    }
}
