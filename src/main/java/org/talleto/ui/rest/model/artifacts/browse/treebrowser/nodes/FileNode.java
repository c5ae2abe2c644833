/*
 * Represents a file in the tree: always a leaf by isFolder(), with the expand arrow driven by the
 * archive flag set at construction.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import lombok.Getter;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.RepoPath;

/**
 * A file; an archive (zip, jar, tgz...) can be expanded into its entries.
 */
@Getter
public class FileNode extends BaseNode {
    private final boolean archive;

    public FileNode(RepoPath repoPath, String text, String repoType, RepoType repoPkgType, boolean archive) {
        super(repoPath, text, repoType, repoPkgType);
        this.archive = archive;
    }

    @Override
    public String getType() {
        return "file";
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public boolean isHasChild() {
        // Overrides the folder-based default, which would always be false here, so an archive can
        // still show children.
        return archive;
    }
}
