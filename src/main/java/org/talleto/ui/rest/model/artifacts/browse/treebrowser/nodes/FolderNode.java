package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.talleto.api.context.ContextHelper;
import org.talleto.fs.FolderInfo;
import org.talleto.fs.ItemInfo;

/**
 * A folder of a local, federated or cache repository.
 */
@Getter
@Setter
public class FolderNode extends BaseNode {
    private boolean compacted;

    public FolderNode(FolderInfo folderInfo, String text, String repoType) {
        super(folderInfo.getRepoPath(), text, repoType, null);
    }

    @Override
    public String getType() {
        return "folder";
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    /**
     * The only child of this folder when that child is a readable folder, else null (the end of a
     * chain that can be compacted).
     */
    public FolderNode fetchNextChild() {
        List<ItemInfo> children = ContextHelper.get().getRepositoryService().getChildren(getRepoPath());
        if (children.size() != 1 || !children.get(0).isFolder()) {
            return null;
        }
        return new FolderNode((FolderInfo) children.get(0), children.get(0).getName(), getRepoType());
    }
}
