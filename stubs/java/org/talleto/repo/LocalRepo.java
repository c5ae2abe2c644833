// Stand-in for the product core: a live local-storage repository (local, federated or remote cache).
package org.talleto.repo;

import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.model.LocalConfig;

public class LocalRepo<T extends LocalRepoDescriptor, C extends LocalConfig> implements RealRepo<T, C> {
    private final T descriptor;

    public LocalRepo(T descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public T getDescriptor() {
        return descriptor;
    }

    public boolean isCache() {
        return descriptor.isCache();
    }
}
