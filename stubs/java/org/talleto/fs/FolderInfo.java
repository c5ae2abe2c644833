// Stand-in for the product core: a folder read from the store.
package org.talleto.fs;

import org.talleto.repo.RepoPath;

public class FolderInfo extends AbstractItemInfo {

    public FolderInfo(RepoPath repoPath, long id, long created, long lastModified) {
        super(repoPath, id, created, lastModified);
    }

    @Override
    public boolean isFolder() {
        return true;
    }
}
