package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.repo;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.InternalRepoPathFactory;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.BaseNode;

/**
 * A repository at the root level of the tree; repoType is its group ("local", "remote", "trash"...).
 */
public class RepositoryNode extends BaseNode {

    public RepositoryNode(String repoKey, RepoType repoPkgType, String repoType) {
        super(InternalRepoPathFactory.repoRootPath(repoKey), repoKey, repoType, repoPkgType);
    }

    @Override
    public String getType() {
        return "repository";
    }

    @Override
    public boolean isFolder() {
        return true;
    }
}
