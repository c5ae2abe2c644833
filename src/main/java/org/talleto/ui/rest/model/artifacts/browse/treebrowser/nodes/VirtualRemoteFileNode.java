/*
 * Builds a file node for a remote or virtual listing in one of two ways. From a browsable item,
 * local is the inverse of its remote flag; from an existing node, the node's local flag and path
 * are copied.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import org.talleto.api.repo.BaseBrowsableItem;
import org.talleto.descriptor.repo.RepoType;

/**
 * A file listed through a remote or virtual repository.
 */
public class VirtualRemoteFileNode extends FileNode {

    public VirtualRemoteFileNode(BaseBrowsableItem item, String text, String repoType, RepoType repoPkgType,
            boolean archive) {
        super(item.getRepoPath(), text, repoType, repoPkgType, archive);
        setLocal(!item.isRemote());
    }

    public VirtualRemoteFileNode(BaseNode node, String text, String repoType, RepoType repoPkgType, boolean archive) {
        super(node.getRepoPath(), text, repoType, repoPkgType, archive);
        setLocal(node.isLocal());
        setPath(node.getPath());
    }
}
