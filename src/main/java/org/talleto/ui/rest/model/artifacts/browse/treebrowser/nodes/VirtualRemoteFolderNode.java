/*
 * A folder node for remote or virtual listings, whose cached flag also serves as the node's local
 * flag. Built from a browsable item, cached means the item is not remote. It always reports type
 * "folder" and passes a null package type.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import lombok.Getter;

import org.talleto.api.repo.BaseBrowsableItem;
import org.talleto.repo.RepoPath;

/**
 * A folder listed through a remote or virtual repository; cached when its content is held locally.
 */
@Getter
public class VirtualRemoteFolderNode extends BaseNode {
    private final boolean cached;

    public VirtualRemoteFolderNode(RepoPath repoPath, BaseBrowsableItem item, String text, String repoType) {
        this(repoPath, !item.isRemote(), text, repoType);
    }

    public VirtualRemoteFolderNode(RepoPath repoPath, boolean cached, String text, String repoType) {
        super(repoPath, text, repoType, null);
        this.cached = cached;
        setLocal(cached);
    }

    @Override
    public String getType() {
        return "folder";
    }

    @Override
    public boolean isFolder() {
        return true;
    }
}
