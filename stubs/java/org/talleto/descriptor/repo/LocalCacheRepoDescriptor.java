// Stand-in for the product core: the cache ("<remote>-cache") of a remote repository.
package org.talleto.descriptor.repo;

import lombok.Getter;

@Getter
public class LocalCacheRepoDescriptor extends LocalRepoDescriptor {
    private final RemoteRepoDescriptor remoteRepo;

    public LocalCacheRepoDescriptor(RemoteRepoDescriptor remoteRepo) {
        this.remoteRepo = remoteRepo;
        setKey(remoteRepo.getKey() + "-cache");
        setType(remoteRepo.getType());
        setDescription(remoteRepo.getDescription());
        setRepoLayoutRef(remoteRepo.getRepoLayoutRef());
        setProjectKey(remoteRepo.getProjectKey());
    }

    @Override
    public boolean isCache() {
        return true;
    }
}
