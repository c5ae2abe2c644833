// Stand-in for the product core: the storage in use measured against the configured quota.
package org.talleto.api.storage;

public class StorageQuotaInfo {
    private final long usedBytes;
    private final long limitBytes;
    private final int warningPercent;

    public StorageQuotaInfo(long usedBytes, long limitBytes, int warningPercent) {
        this.usedBytes = usedBytes;
        this.limitBytes = limitBytes;
        this.warningPercent = warningPercent;
    }

    public boolean isLimitReached() {
        return usedBytes >= limitBytes;
    }

    public boolean isWarningLimitReached() {
        return usedBytes * 100 >= limitBytes * warningPercent;
    }

    public String getErrorMessage() {
        return "Storage quota reached: " + usedBytes + " of " + limitBytes + " bytes are used. Uploads are refused.";
    }

    public String getWarningMessage() {
        return "Storage quota warning: " + usedBytes + " of " + limitBytes + " bytes are used.";
    }
}
