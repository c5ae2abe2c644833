// Stand-in for the product core: a live remote repository (no network here: it serves its cache only).
package org.talleto.repo;

import org.talleto.descriptor.repo.LocalCacheRepoDescriptor;
import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.model.RemoteRepoConfig;

public class RemoteRepo<T extends RemoteRepoDescriptor, C extends RemoteRepoConfig> implements Repo<T> {
    private final T descriptor;

    public RemoteRepo(T descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public T getDescriptor() {
        return descriptor;
    }

    public LocalRepo<LocalCacheRepoDescriptor, ?> getLocalCacheRepo() {
        return new LocalRepo<>(new LocalCacheRepoDescriptor(descriptor));
    }
}
