/*
 * A Lombok data bean for one Docker package version. The four-argument constructor sets name,
 * package id, repository key and last-modified date, and leaves the other fields to setters.
 */
package org.talleto.ui.rest.model.artifacts.search.versionsearch.result;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.ui.rest.model.artifacts.search.PackageNativeXraySummaryModel;

/**
 * Docker package version model
 *
 */
@Data
@NoArgsConstructor
public class VersionDockerNativeModel {
    private String name;
    private String packageId;
    private String repoKey;
    private Date lastModified;
    /**
     * Null until it is set, because neither constructor assigns it.
     */
    private PackageNativeXraySummaryModel xrayViolations;
    /**
     * Stays 0 unless setSize is called, because the four-argument constructor leaves it out.
     */
    private long size;
    /**
     * Null unless it is set; no constructor fills it.
     */
    private String errorStatus;

    public VersionDockerNativeModel(String name, String packageId, String repoKey, Date lastModified) {
        this.name = name;
        this.packageId = packageId;
        this.repoKey = repoKey;
        this.lastModified = lastModified;
    }
}
