package org.talleto.ui.rest.model.artifacts.search.versionsearch.result;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A package version as the native version list shows it.
 */
@Data
@NoArgsConstructor
public class VersionNativeModel {
    private String name;
    private String repoKey;
    private String latestPath;
    private long lastModified;
}
