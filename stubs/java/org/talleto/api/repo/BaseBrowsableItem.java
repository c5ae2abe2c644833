// Stand-in for the product core: one entry of a repository listing (remote and virtual browsing).
package org.talleto.api.repo;

import org.talleto.repo.RepoPath;

public class BaseBrowsableItem {
    private final String name;
    private final boolean folder;
    private final long lastModified;
    private final long size;
    private final RepoPath repoPath;

    public BaseBrowsableItem(String name, boolean folder, long lastModified, long size, RepoPath repoPath) {
        this.name = name;
        this.folder = folder;
        this.lastModified = lastModified;
        this.size = size;
        this.repoPath = repoPath;
    }

    public String getName() {
        return name;
    }

    public boolean isFolder() {
        return folder;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getSize() {
        return size;
    }

    public RepoPath getRepoPath() {
        return repoPath;
    }

    public String getRepoKey() {
        return repoPath.getRepoKey();
    }

    public String getRelativePath() {
        return repoPath.getPath();
    }

    /** Whether the entry was listed upstream and is not in the cache. */
    public boolean isRemote() {
        return false;
    }
}
