// Stand-in for the product core: a live repository.
package org.talleto.repo;

import org.talleto.descriptor.repo.RepoDescriptor;
import org.talleto.model.RepoConfig;

public interface Repo<T extends RepoDescriptor> {

    T getDescriptor();

    default String getKey() {
        return getDescriptor().getKey();
    }

    default RepoConfig getRepoConfig() {
        return RepoConfig.of(getDescriptor());
    }
}
