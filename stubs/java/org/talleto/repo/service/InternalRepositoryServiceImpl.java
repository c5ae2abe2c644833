// Stand-in for the product core: the internal repository service, answering from the central configuration.
package org.talleto.repo.service;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;
import org.talleto.api.config.CentralConfigService;
import org.talleto.api.repo.RepositoryServiceImpl;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.descriptor.repo.VirtualRepoDescriptor;
import org.talleto.model.LocalConfig;
import org.talleto.model.RealRepoConfig;
import org.talleto.model.RepoConfig;
import org.talleto.repo.LocalRepo;
import org.talleto.repo.RemoteRepo;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.RepoPath;
import org.talleto.repo.virtual.VirtualRepo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/** The one RepositoryService bean that injection picks (it is also the InternalRepositoryService). */
@Primary
@Component
public class InternalRepositoryServiceImpl extends RepositoryServiceImpl implements InternalRepositoryService {

    public InternalRepositoryServiceImpl(CentralConfigService centralConfigService) {
        super(centralConfigService);
    }

    @Override
    public VirtualRepo virtualRepositoryByKey(String key) {
        VirtualRepoDescriptor descriptor = virtualRepoDescriptorByKey(key);
        return descriptor == null ? null : new VirtualRepo(descriptor);
    }

    @Override
    public LocalRepo<?, ?> localOrFederatedRepositoryByKey(String key) {
        LocalRepoDescriptor descriptor = localOrFederatedRepoDescriptorByKey(key);
        return descriptor == null ? null : new LocalRepo<>(descriptor);
    }

    @Override
    public LocalRepo<?, ?> localFederatedOrCachedRepositoryByKey(String key) {
        LocalRepoDescriptor descriptor = localFederatedOrCachedRepoDescriptorByKey(key);
        return descriptor == null ? null : new LocalRepo<>(descriptor);
    }

    @Override
    public LocalRepo<?, ?> getLocalRepository(RepoPath repoPath) {
        String key = repoPath.getRepoKey();
        RemoteRepoDescriptor remote = remoteRepoDescriptorByKey(key);
        return localFederatedOrCachedRepositoryByKey(remote != null ? key + "-cache" : key);
    }

    @Override
    public RepoConfig repoConfigByKey(String key) {
        return getRepoConfigByKey(key);
    }

    @Override
    public RealRepoConfig getRealRepoConfigByKey(String key) {
        return getRepoConfigByKey(key) instanceof RealRepoConfig real ? real : null;
    }

    @Override
    public Set<RepoConfig> getLocalCacheRepoConfigsByProject(String projectKey) {
        Set<RepoConfig> configs = new LinkedHashSet<>();
        getLocalRepoConfigsByProject(projectKey).stream().filter(LocalConfig::isCache).forEach(configs::add);
        return configs;
    }

    @Override
    public List<RepoConfig> getRepoConfigsBySearchPattern(Set<RepoDetailsType> types, String projectKey, String keySearch) {
        return getRepoConfigsBySearchPattern(types, null, projectKey, keySearch);
    }

    @Override
    public List<RepoConfig> getRepoConfigsBySearchPattern(Set<RepoDetailsType> types, Set<RepoType> packageTypes,
            String projectKey, String keySearch) {
        Function<String, Boolean> inProject = createProjectReposFilter(projectKey);
        return new ArrayList<>(getAllRepoConfigs().stream()
                .filter(c -> types == null || types.contains(c.getRepoType()))
                .filter(c -> packageTypes == null || packageTypes.isEmpty() || packageTypes.contains(c.getPackageType()))
                .filter(c -> inProject.apply(c.getKey()) && keyMatches(c.getKey(), keySearch))
                .toList());
    }

    @Override
    public RemoteRepo<?, ?> remoteRepositoryByKey(String key) {
        RemoteRepoDescriptor descriptor = remoteRepoDescriptorByKey(key);
        return descriptor == null ? null : new RemoteRepo<>(descriptor);
    }
}
