package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import java.util.List;

import lombok.Data;

import org.talleto.descriptor.repo.RepoType;

/**
 * Narrows the root level of the tree: by repository kind, package type, part of the key, or a
 * list of keys. showRepoInTree names a repository that must be on the page.
 */
@Data
public class TreeFilter {
    private List<RepositoryType> repositoryTypes;
    private List<RepoType> packageTypes;
    private String byRepoKey;
    private List<String> repositoryKeys;
    private String showRepoInTree;
}
