/*
 * Mutable model of a project's storage usage in bytes against its storage limit; Lombok @Data
 * generates the accessors, equals, hashCode and toString.
 */
package org.talleto.ui.rest.model.storage;

import lombok.Data;

import org.talleto.rest.common.model.BaseModel;

@Data
public class ProjectStorageUsage extends BaseModel {
    private String projectKey;
    private String projectName;
    private long usedStorageBytes;
    private long storageLimitBytes;


    /**
     * Leaves both string fields null and both byte counts at zero.
     */
    public ProjectStorageUsage() {
    }

    public ProjectStorageUsage(String projectKey, String projectName, long usedStorageBytes, long storageLimitBytes) {
        this.projectKey = projectKey;
        this.projectName = projectName;
        this.usedStorageBytes = usedStorageBytes;
        this.storageLimitBytes = storageLimitBytes;
    }

}
