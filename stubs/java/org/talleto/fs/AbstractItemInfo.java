// Stand-in for the product core: the fields common to files and folders read from the store.
package org.talleto.fs;

import org.talleto.repo.RepoPath;

public abstract class AbstractItemInfo implements ItemInfo {
    private final RepoPath repoPath;
    private final long id;
    private final long created;
    private final long lastModified;

    protected AbstractItemInfo(RepoPath repoPath, long id, long created, long lastModified) {
        this.repoPath = repoPath;
        this.id = id;
        this.created = created;
        this.lastModified = lastModified;
    }

    @Override
    public RepoPath getRepoPath() {
        return repoPath;
    }

    @Override
    public String getName() {
        return repoPath.getName();
    }

    @Override
    public String getRelPath() {
        return repoPath.getPath();
    }

    @Override
    public String getRepoKey() {
        return repoPath.getRepoKey();
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public long getCreated() {
        return created;
    }

    @Override
    public long getId() {
        return id;
    }
}
