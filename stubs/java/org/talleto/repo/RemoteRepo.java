// Stand-in for the product core: a live remote repository (no network here: it serves its cache only).
package org.talleto.repo;

import org.talleto.descriptor.repo.LocalCacheRepoDescriptor;
import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.model.RemoteRepoConfig;
import org.talleto.repo.remote.browse.RemoteItem;

import java.util.List;

public class RemoteRepo<T extends RemoteRepoDescriptor, C extends RemoteRepoConfig> implements RealRepo<T, C> {
    private final T descriptor;

    public RemoteRepo(T descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public T getDescriptor() {
        return descriptor;
    }

    public LocalCacheRepo getLocalCacheRepo() {
        return new LocalCacheRepo(new LocalCacheRepoDescriptor(descriptor));
    }

    public String getUrl() {
        return descriptor.getUrl();
    }

    /** Remote listing is off: there is no network here. */
    public boolean isListRemoteFolderItems() {
        return false;
    }

    public boolean isStoreArtifactsLocally() {
        return true;
    }

    public List<RemoteItem> listRemoteResources(String relativePath) {
        return List.of();
    }

    public RepoPath getRepoPath(String path) {
        return RepoPathFactory.create(getKey(), path);
    }
}
