/*
 * Carries one package search hit: name, version, storage location, package type and last
 * modification time.
 */
package org.talleto.ui.rest.model.artifacts.search.packagesearch.result;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.descriptor.repo.RepoType;

/**
 * One package found by a package search.
 */
@Data
@NoArgsConstructor
public class PackageSearchResult {
    private String name;
    private String version;
    private String repoKey;
    private String relativePath;
    private RepoType repoPkgType;
    private long lastModified;
}
