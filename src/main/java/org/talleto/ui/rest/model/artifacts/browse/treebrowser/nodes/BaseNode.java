package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.RepoPath;
import org.talleto.rest.common.model.RestModel;

/**
 * One node of the tree as the UI shows it: a repository, folder, file or archive entry. The UI
 * sends repoKey, path, repoType and repoPkgType back to ask for the node's children.
 */
@Getter
@Setter
public abstract class BaseNode implements RestModel {
    private String repoKey;
    private String path;
    private String text;
    private String repoType;
    private RepoType repoPkgType;
    private String icon;
    private boolean local = true;
    @JsonIgnore
    private RepoPath repoPath;

    protected BaseNode(RepoPath repoPath, String text, String repoType, RepoType repoPkgType) {
        this.text = text;
        this.repoType = repoType;
        this.repoPkgType = repoPkgType;
        updateRepoPath(repoPath);
    }

    /**
     * Points the node at another item, e.g. the deepest folder of a compacted chain.
     */
    public void updateRepoPath(RepoPath repoPath) {
        this.repoPath = repoPath;
        if (repoPath != null) {
            this.repoKey = repoPath.getRepoKey();
            this.path = repoPath.getPath();
        }
    }

    /**
     * The node kind the UI draws: "repository", "folder", "file" or "archiveEntry".
     */
    public abstract String getType();

    public abstract boolean isFolder();

    /**
     * Whether the node can be expanded.
     */
    public boolean isHasChild() {
        return isFolder();
    }
}
