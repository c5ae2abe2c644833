// Stand-in for the product core: the repository service as the core itself sees it (live repositories, searches).
package org.talleto.repo.service;

import org.talleto.api.repo.RepositoryService;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RealRepoConfig;
import org.talleto.model.RepoConfig;
import org.talleto.repo.LocalRepo;
import org.talleto.repo.RemoteRepo;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.RepoPath;
import org.talleto.repo.virtual.VirtualRepo;

import java.util.List;
import java.util.Set;

public interface InternalRepositoryService extends RepositoryService {

    VirtualRepo virtualRepositoryByKey(String key);

    LocalRepo<?, ?> localOrFederatedRepositoryByKey(String key);

    LocalRepo<?, ?> localFederatedOrCachedRepositoryByKey(String key);

    /** The local-storage repository holding the path (a remote's path maps to its cache), or null. */
    LocalRepo<?, ?> getLocalRepository(RepoPath repoPath);

    RepoConfig repoConfigByKey(String key);

    RealRepoConfig getRealRepoConfigByKey(String key);

    Set<RepoConfig> getLocalCacheRepoConfigsByProject(String projectKey);

    /** A mutable list of the configurations of these kinds whose key contains keySearch (any case). */
    List<RepoConfig> getRepoConfigsBySearchPattern(Set<RepoDetailsType> types, String projectKey, String keySearch);

    /** Same, narrowed to these package types (all when null or empty). */
    List<RepoConfig> getRepoConfigsBySearchPattern(Set<RepoDetailsType> types, Set<RepoType> packageTypes,
            String projectKey, String keySearch);

    RemoteRepo<?, ?> remoteRepositoryByKey(String key);
}
