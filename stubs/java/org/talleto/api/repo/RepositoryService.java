// Stand-in for the product core: the repository service (configured repositories).
package org.talleto.api.repo;

import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.descriptor.repo.RepoDescriptor;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.descriptor.repo.VirtualRepoDescriptor;
import org.talleto.fs.ItemInfo;
import org.talleto.model.FederatedRepoConfig;
import org.talleto.model.LocalConfig;
import org.talleto.model.RealRepoConfig;
import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoPath;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

public interface RepositoryService {

    /** The descriptor of any kind of repository with this key (a remote cache "x-cache" included), or null. */
    RepoDescriptor repoDescriptorByKey(String key);

    LocalRepoDescriptor localOrFederatedRepoDescriptorByKey(String key);

    /** A local, federated or remote cache ("<remote>-cache") descriptor, or null. */
    LocalRepoDescriptor localFederatedOrCachedRepoDescriptorByKey(String key);

    LocalRepoDescriptor localFederatedCachedRepoDescriptorByKey(String key);

    RemoteRepoDescriptor remoteRepoDescriptorByKey(String key);

    VirtualRepoDescriptor virtualRepoDescriptorByKey(String key);

    boolean isVirtualRepoExist(String key);

    boolean isRemoteRepoExist(String key);

    /** The virtual repositories that list this repository directly. */
    List<VirtualRepoDescriptor> getVirtualReposContainingRepo(RepoDescriptor repo);

    /** The keys of all configured repositories (remote caches not included). */
    List<String> getAllRepoKeys();

    /** The configuration of any configured repository (or remote cache), or null. */
    RepoConfig getRepoConfigByKey(String key);

    /** Local, federated, release bundles, remote and virtual configurations (no caches). */
    Collection<RepoConfig> getAllRepoConfigs();

    List<RepoConfig> getRepoConfigsByPackageType(RepoType packageType);

    /** Accepts the keys of repositories in the project; every key for a blank or "default" project. */
    Function<String, Boolean> createProjectReposFilter(String projectKey);

    /** Local, federated and remote cache configurations of the project. */
    List<LocalConfig> getLocalRepoConfigsByProject(String projectKey);

    List<RealRepoConfig> getLocalFederatedAndRemoteRepoConfigsByProject(String projectKey);

    /** Whether the path's repository exists and is not a hidden system repository, and the caller may read the path. */
    boolean isRepoPathVisible(RepoPath repoPath);

    /** The items right under a folder that the current user may read ("" for the repository root). */
    List<ItemInfo> getChildren(RepoPath repoPath);

    /** The same children as a stream, not filtered by read permission. */
    Stream<ItemInfo> getChildrenStream(RepoPath repoPath);

    /** The children of the same relative path in every repository. */
    Stream<ItemInfo> getNodesStreamIgnoringRepo(RepoPath repoPath);

    /** The item at the path; throws ItemNotFoundRuntimeException when there is none. */
    ItemInfo getItemInfo(RepoPath repoPath);

    boolean exists(RepoPath repoPath);

    /** Whether the path passes the include and exclude patterns of its local, federated or cache repository. */
    boolean isLocalFederatedOrCachedRepoPathAcceptedOrCanAnnotate(RepoPath repoPath);

    /** The item a virtual path resolves to: the first member (remote members by their cache) holding it. */
    ItemInfo getVirtualFileInfo(RepoPath repoPath);

    /** The bytes of a stored file; throws ItemNotFoundRuntimeException when there is none. */
    byte[] getFileContent(RepoPath repoPath);

    /** The configuration of the federated repository with this key, or null. */
    FederatedRepoConfig getFederatedRepoConfigByKey(String key);
}
