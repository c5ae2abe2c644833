// Stand-in for the product core: the cache ("<remote>-cache") of a remote repository.
package org.talleto.repo;

import org.talleto.descriptor.repo.LocalCacheRepoDescriptor;
import org.talleto.model.LocalCacheRepoConfig;

public class LocalCacheRepo extends LocalRepo<LocalCacheRepoDescriptor, LocalCacheRepoConfig> {

    public LocalCacheRepo(LocalCacheRepoDescriptor descriptor) {
        super(descriptor);
    }
}
