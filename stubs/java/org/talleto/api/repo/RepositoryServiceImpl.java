// Stand-in for the product core: the repository service, answering from the central configuration.
package org.talleto.api.repo;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.talleto.api.config.CentralConfigService;
import org.talleto.descriptor.config.CentralConfigDescriptor;
import org.talleto.descriptor.repo.LocalCacheRepoDescriptor;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.descriptor.repo.RepoDescriptor;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.descriptor.repo.VirtualRepoDescriptor;
import org.talleto.model.FederatedRepoConfig;
import org.talleto.model.LocalConfig;
import org.talleto.model.RealRepoConfig;
import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoPath;
import org.talleto.repo.system.SystemRepos;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.talleto.api.context.ContextHelper;
import org.talleto.api.repo.exception.ItemNotFoundRuntimeException;
import org.talleto.api.security.AuthorizationService;
import org.talleto.fs.FileInfo;
import org.talleto.fs.FolderInfo;
import org.talleto.fs.ItemInfo;
import org.talleto.repo.virtual.VirtualRepo;
import org.talleto.storage.db.NodeStore;
import org.talleto.util.PathMatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Stream;

@Component
public class RepositoryServiceImpl implements RepositoryService {
    protected final CentralConfigService centralConfigService;

    public RepositoryServiceImpl(CentralConfigService centralConfigService) {
        this.centralConfigService = centralConfigService;
    }

    protected CentralConfigDescriptor config() {
        return centralConfigService.getDescriptor();
    }

    /** Every configured repository: local, federated, release bundles, remote, then virtual. */
    protected List<RepoDescriptor> allDescriptors() {
        CentralConfigDescriptor c = config();
        return Stream.of(c.getLocalRepositoriesMap().values(), c.getFederatedRepositoriesMap().values(),
                c.getReleaseBundlesRepositoriesMap().values(), c.getRemoteRepositoriesMap().values(),
                c.getVirtualRepositoriesMap().values()).flatMap(Collection::stream).map(r -> (RepoDescriptor) r).toList();
    }

    /** Local, federated and release bundles repositories, then the caches of the remote ones. */
    protected List<LocalRepoDescriptor> localStorageDescriptors() {
        CentralConfigDescriptor c = config();
        List<LocalRepoDescriptor> result = new ArrayList<>(c.getLocalRepositoriesMap().values());
        result.addAll(c.getFederatedRepositoriesMap().values());
        result.addAll(c.getReleaseBundlesRepositoriesMap().values());
        c.getRemoteRepositoriesMap().values().forEach(r -> result.add(new LocalCacheRepoDescriptor(r)));
        return result;
    }

    @Override
    public RepoDescriptor repoDescriptorByKey(String key) {
        return allDescriptors().stream().filter(r -> r.getKey().equals(key)).findFirst()
                .orElseGet(() -> localFederatedOrCachedRepoDescriptorByKey(key));
    }

    @Override
    public LocalRepoDescriptor localOrFederatedRepoDescriptorByKey(String key) {
        CentralConfigDescriptor c = config();
        LocalRepoDescriptor local = c.getLocalRepositoriesMap().get(key);
        return local != null ? local : c.getFederatedRepositoriesMap().get(key);
    }

    @Override
    public LocalRepoDescriptor localFederatedOrCachedRepoDescriptorByKey(String key) {
        return localStorageDescriptors().stream().filter(r -> r.getKey().equals(key)).findFirst().orElse(null);
    }

    @Override
    public LocalRepoDescriptor localFederatedCachedRepoDescriptorByKey(String key) {
        return localFederatedOrCachedRepoDescriptorByKey(key);
    }

    @Override
    public RemoteRepoDescriptor remoteRepoDescriptorByKey(String key) {
        return key == null ? null : config().getRemoteRepositoriesMap().get(key);
    }

    @Override
    public VirtualRepoDescriptor virtualRepoDescriptorByKey(String key) {
        return key == null ? null : config().getVirtualRepositoriesMap().get(key);
    }

    @Override
    public boolean isVirtualRepoExist(String key) {
        return virtualRepoDescriptorByKey(key) != null;
    }

    @Override
    public boolean isRemoteRepoExist(String key) {
        return remoteRepoDescriptorByKey(key) != null;
    }

    @Override
    public List<VirtualRepoDescriptor> getVirtualReposContainingRepo(RepoDescriptor repo) {
        return config().getVirtualRepositoriesMap().values().stream().filter(v -> v.contains(repo.getKey())).toList();
    }

    @Override
    public List<String> getAllRepoKeys() {
        return allDescriptors().stream().map(RepoDescriptor::getKey).toList();
    }

    @Override
    public RepoConfig getRepoConfigByKey(String key) {
        RepoDescriptor descriptor = key == null ? null : repoDescriptorByKey(key);
        return descriptor == null ? null : RepoConfig.of(descriptor);
    }

    @Override
    public Collection<RepoConfig> getAllRepoConfigs() {
        return allDescriptors().stream().map(RepoConfig::of).toList();
    }

    @Override
    public List<RepoConfig> getRepoConfigsByPackageType(RepoType packageType) {
        return allDescriptors().stream().filter(r -> r.getType() == packageType).map(RepoConfig::of).toList();
    }

    @Override
    public Function<String, Boolean> createProjectReposFilter(String projectKey) {
        if (StringUtils.isBlank(projectKey) || "default".equals(projectKey)) {
            return key -> true;
        }
        return key -> {
            RepoDescriptor repo = repoDescriptorByKey(key);
            return repo != null && projectKey.equals(repo.getProjectKey());
        };
    }

    @Override
    public List<LocalConfig> getLocalRepoConfigsByProject(String projectKey) {
        Function<String, Boolean> filter = createProjectReposFilter(projectKey);
        return localStorageDescriptors().stream().filter(r -> filter.apply(r.getKey()))
                .map(r -> (LocalConfig) RepoConfig.of(r)).toList();
    }

    @Override
    public List<RealRepoConfig> getLocalFederatedAndRemoteRepoConfigsByProject(String projectKey) {
        Function<String, Boolean> filter = createProjectReposFilter(projectKey);
        CentralConfigDescriptor c = config();
        return Stream.of(c.getLocalRepositoriesMap().values(), c.getFederatedRepositoriesMap().values(),
                        c.getRemoteRepositoriesMap().values()).flatMap(Collection::stream)
                .filter(r -> filter.apply(r.getKey()))
                .map(r -> (RealRepoConfig) RepoConfig.of(r)).toList();
    }

    @Override
    public boolean isRepoPathVisible(RepoPath repoPath) {
        String key = repoPath.getRepoKey();
        return repoDescriptorByKey(key) != null && !SystemRepos.SystemRepoConfig.isInvisibleSystemRepo(key)
                && ContextHelper.get().getAuthorizationService().canRead(repoPath);
    }

    protected static boolean keyMatches(String key, String keySearch) {
        return StringUtils.isBlank(keySearch) || StringUtils.containsIgnoreCase(key, keySearch);
    }

    @Autowired
    @Lazy
    private NodeStore nodeStore;

    @Override
    public List<ItemInfo> getChildren(RepoPath repoPath) {
        AuthorizationService authorization = ContextHelper.get().getAuthorizationService();
        return new ArrayList<>(getChildrenStream(repoPath).filter(i -> authorization.canRead(i.getRepoPath())).toList());
    }

    @Override
    public Stream<ItemInfo> getChildrenStream(RepoPath repoPath) {
        return nodeStore.children(repoPath.getRepoKey(), repoPath.getPath()).stream();
    }

    @Override
    public Stream<ItemInfo> getNodesStreamIgnoringRepo(RepoPath repoPath) {
        return nodeStore.childrenInAllRepos(repoPath.getPath()).stream();
    }

    @Override
    public ItemInfo getItemInfo(RepoPath repoPath) {
        ItemInfo item = nodeStore.item(repoPath.getRepoKey(), repoPath.getPath());
        if (item == null && repoPath.getPath().isEmpty() && repoDescriptorByKey(repoPath.getRepoKey()) != null) {
            return new FolderInfo(repoPath, 0, 0, 0);
        }
        if (item == null) {
            throw new ItemNotFoundRuntimeException("Could not find item: " + repoPath);
        }
        return item;
    }

    @Override
    public boolean exists(RepoPath repoPath) {
        return nodeStore.item(repoPath.getRepoKey(), repoPath.getPath()) != null;
    }

    @Override
    public boolean isLocalFederatedOrCachedRepoPathAcceptedOrCanAnnotate(RepoPath repoPath) {
        LocalRepoDescriptor repo = localFederatedOrCachedRepoDescriptorByKey(repoPath.getRepoKey());
        return repo != null && PathMatcher.matches(repoPath.getPath(), repo.getIncludesPattern(), repo.getExcludesPattern());
    }

    @Override
    public ItemInfo getVirtualFileInfo(RepoPath repoPath) {
        VirtualRepoDescriptor virtual = virtualRepoDescriptorByKey(repoPath.getRepoKey());
        if (virtual == null) {
            return getItemInfo(repoPath);
        }
        return new VirtualRepo(virtual).getResolvedRealRepoDescriptors().stream()
                .map(r -> r instanceof RemoteRepoDescriptor ? r.getKey() + "-cache" : r.getKey())
                .map(key -> nodeStore.item(key, repoPath.getPath())).filter(Objects::nonNull).findFirst()
                .orElseThrow(() -> new ItemNotFoundRuntimeException("Could not find item: " + repoPath));
    }

    @Override
    public byte[] getFileContent(RepoPath repoPath) {
        if (!(getItemInfo(repoPath) instanceof FileInfo file)) {
            throw new ItemNotFoundRuntimeException("Not a file: " + repoPath);
        }
        return nodeStore.content(file.getSha1());
    }

    @Override
    public FederatedRepoConfig getFederatedRepoConfigByKey(String key) {
        return getRepoConfigByKey(key) instanceof FederatedRepoConfig federated ? federated : null;
    }
}
