// Stand-in for the product core: a file read from the store.
package org.talleto.fs;

import org.talleto.repo.RepoPath;

public class FileInfo extends AbstractItemInfo {
    private final long size;
    private final String sha1;

    public FileInfo(RepoPath repoPath, long id, long created, long lastModified, long size, String sha1) {
        super(repoPath, id, created, lastModified);
        this.size = size;
        this.sha1 = sha1;
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    public long getSize() {
        return size;
    }

    public String getSha1() {
        return sha1;
    }
}
