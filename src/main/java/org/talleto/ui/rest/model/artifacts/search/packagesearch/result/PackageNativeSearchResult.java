package org.talleto.ui.rest.model.artifacts.search.packagesearch.result;

import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.repo.RepoPath;

/**
 * One item row of a native package search with the properties it carries.
 */
@Data
@NoArgsConstructor
public class PackageNativeSearchResult {
    private RepoPath repoPath;
    private long modified;
    private Map<String, Set<String>> extraFields;
}
