package org.talleto.ui.rest.model.artifacts.search.packagesearch.result;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A package as the native package list shows it.
 */
@Data
@NoArgsConstructor
public class PackageNativeModel {
    private String name;
    private String description;
    private int numOfRepos;
    private long lastModified;
}
