/*
 * Builds streams of tree-browser nodes for local, remote and virtual repositories from a single
 * ArtifactFilter holding repo key, path, repo type and package type. A local listing takes the
 * children of the filtered path, keeps readable and accepted items, then maps each to a folder or
 * file node. A remote listing puts nodes from the remote's local cache ahead of a live remote
 * listing, each gated by repository flags. A virtual listing resolves the nested real repositories
 * and their routes and gathers per-repository stream suppliers, locals before remotes. It drops
 * nodes rejected by the routes or by the virtual repo's patterns and re-keys the rest to the
 * virtual repository.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.service;

import com.google.common.annotations.VisibleForTesting;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.AuthorizationService;
import org.talleto.common.ConstantValues;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.fs.ItemInfo;
import org.talleto.mime.MimeType;
import org.talleto.mime.NamingUtils;
import org.talleto.repo.InternalRepoPathFactory;
import org.talleto.repo.LocalCacheRepo;
import org.talleto.repo.NestedRealRepositoriesWithRoutes;
import org.talleto.repo.RemoteRepo;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.talleto.repo.remote.browse.RemoteItem;
import org.talleto.repo.service.InternalRepositoryService;
import org.talleto.repo.stream.ConcatenatedStream;
import org.talleto.repo.virtual.VirtualRepo;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.ArtifactFilter;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.BaseNode;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.FileNode;
import org.talleto.ui.utils.BrowseUtils;
import org.springframework.stereotype.Component;

/**
 * This is the implementation of {@link StreamArtifactsService}
 * Used to get BaseNode Stream for a given filter.
 */
@Component
@RequiredArgsConstructor
@Slf4j
public class StreamArtifactsServiceImpl implements StreamArtifactsService {
    /**
     * Collaborators injected through the Lombok-generated constructor and shared by every listing
     * path below.
     */
    private final RepositoryService repositoryService;
    private final InternalRepositoryService internalRepositoryService;
    private final AuthorizationService authorizationService;

    /**
     * Given a filter, return BaseNode Stream of the local items contained
     * in the filtered repoPath returned data is filtered
     */
    @Nonnull
    @Override
    public Stream<BaseNode> getNodesStreamFromLocal(@Nonnull ArtifactFilter artifactFilter) {
        // Three stages in fixed order: raw children, then permission and acceptance filtering,
        // then conversion to nodes.
        Stream<ItemInfo> localNodes = getLocalNodesStream(artifactFilter);
        Stream<ItemInfo> filteredNodes = getFilteredNodesStream(localNodes, artifactFilter);
        return buildLocalBaseNodeStream(filteredNodes, artifactFilter);
    }

    private Stream<ItemInfo> getLocalNodesStream(ArtifactFilter artifactFilter) {
        RepoPath repoPath = RepoPathFactory.create(artifactFilter.getRepoKey(), artifactFilter.getPath());
        return repositoryService.getChildrenStream(repoPath);
    }

    /**
     * The repo path built from the filter's key and path is used only for the manage check, while
     * the per-item checks use each item's own path.
     */
    private Stream<ItemInfo> getFilteredNodesStream(Stream<ItemInfo> localNodes, ArtifactFilter artifactFilter) {
        RepoPath repoPath = RepoPathFactory.create(artifactFilter.getRepoKey(), artifactFilter.getPath());
        Stream<ItemInfo> nodes = localNodes
                .filter(node -> canRead(node.getRepoPath()));
        // Evaluated once, when the stream is assembled, and passed to the package-type filter for
        // every item.
        boolean canManage = authorizationService.canManage(repoPath);
        // Acceptance runs last, so items already dropped for lacking read permission or by
        // package-type filtering are never checked against the repository.
        return BrowseUtils.filterStreamItemsIfNeeded(nodes, artifactFilter.getRepoPkgType(), canManage)
                .filter(
                        node -> repositoryService.isLocalFederatedOrCachedRepoPathAcceptedOrCanAnnotate(node.getRepoPath()));
    }

    /**
     * Each item supplies its own relative path, used for mime-type detection, and its own repo
     * path, while repo type and package type come from the filter.
     */
    private Stream<BaseNode> buildLocalBaseNodeStream(Stream<ItemInfo> filteredNodesStream, ArtifactFilter artifactFilter) {
        return filteredNodesStream.map(pathItem -> TreeBrowserUtils.getChildItem(
                pathItem,
                pathItem.getRelPath(),
                artifactFilter.getRepoType(),
                artifactFilter.getRepoPkgType(),
                pathItem.getRepoPath()));
    }

    /**
     * Given a filter, return BaseNode Stream of the remote + cache item
     * contained in the filtered repoPath
     * returned data is filtered
     */
    @Nonnull
    @Override
    public Stream<BaseNode> getNodesStreamFromRemote(@Nonnull ArtifactFilter artifactFilter) {
        String repoKey = artifactFilter.getRepoKey();
        String relativePath = artifactFilter.getPath();
        // Passing the folder flag makes the accepts check below treat a folder path as a folder.
        RepoPath repoPath = InternalRepoPathFactory.create(repoKey, relativePath, artifactFilter.isFolder());
        RemoteRepo<?, ?> remoteRepo = internalRepositoryService.remoteRepositoryByKey(repoKey);
        // An unknown key yields an empty listing instead of an exception.
        if (remoteRepo == null) {
            log.warn("Remote repository '{}' not found, skipping tree browse", repoKey);
            return Stream.empty();
        }
        // A live listing is requested only when the repository lists remote folder items and
        // accepts the requested path.
        boolean includeRemoteResources = remoteRepo.isListRemoteFolderItems()
                && remoteRepo.accepts(repoPath);
        Stream<BaseNode> remoteNodes = Stream.empty();
        Stream<BaseNode> cachedNodes = Stream.empty();
        if (includeRemoteResources) {
            remoteNodes = getRemoteNodesStream(artifactFilter, remoteRepo);
        }
        // The cache is read only when artifacts are stored locally and the repository is not
        // blacked out.
        if (remoteRepo.isStoreArtifactsLocally() && !remoteRepo.isBlackedOut()) {
            cachedNodes = getRemoteCachedNodesStream(artifactFilter, remoteRepo);
        }
        // Cached nodes come first. Nothing here removes an item that appears both in the cache and
        // in the live listing.
        return Stream.concat(cachedNodes, remoteNodes);
    }

    /**
     * The catch covers only what happens before the stream is returned, chiefly the eager remote
     * listing. Failures raised later, while the returned stream is consumed, are not caught here.
     */
    @VisibleForTesting
    Stream<BaseNode> getRemoteNodesStream(ArtifactFilter artifactFilter, RemoteRepo<?, ?> remoteRepo) {
        String relativePath = artifactFilter.getPath();
        try {
            return fetchAndFilterRemoteResourcesStream(artifactFilter, remoteRepo, relativePath);
        } catch (Exception e) {
            RepoPath repoPath = RepoPathFactory.create(remoteRepo.getKey(), relativePath);
            log.warn("Failed to list remote resources for '{}'. Returning empty stream", repoPath, e);
            return Stream.empty();
        }
    }

    @Nonnull
    private Stream<BaseNode> fetchAndFilterRemoteResourcesStream(ArtifactFilter artifactFilter, RemoteRepo<?, ?> remoteRepo, String relativePath) {
        // This call runs immediately, not lazily, so a failing listing surfaces inside the
        // caller's try block.
        List<RemoteItem> remoteItems = remoteRepo.listRemoteResources(relativePath);
        // Each remote item becomes a browsable item. Checksum entries, paths the repository
        // rejects and, when enforced, unreadable paths are dropped before each item is mapped to a
        // node typed "remote".
        return remoteItems.stream()
                .map(node -> TreeBrowserUtils.buildRemoteItem(node, remoteRepo, relativePath))
                .filter(BrowseUtils::filterChecksums)
                .filter(node -> remoteRepo.accepts(node.getRepoPath()))
                .filter(node -> isReadPermitted(node.getRepoPath()))
                .map(node -> TreeBrowserUtils.getRemoteChildItem(node, "remote", artifactFilter.getRepoPkgType()));

    }

    private Stream<BaseNode> getRemoteCachedNodesStream(ArtifactFilter artifactFilter, RemoteRepo<?, ?> remoteRepo) {
        LocalCacheRepo remoteCacheRepo = remoteRepo.getLocalCacheRepo();
        String relativePath = artifactFilter.getPath();
        // The path is built against the cache repository's key, but acceptance is still decided by
        // the remote repository.
        RepoPath cacheRepoPath = InternalRepoPathFactory.create(remoteCacheRepo.getKey(), relativePath, artifactFilter.isFolder());
        if (!remoteRepo.isBlackedOut() && remoteRepo.accepts(cacheRepoPath)) {
            return getRemoteCachedNodesFilteredStream(artifactFilter, remoteRepo, remoteCacheRepo);
        }
        return Stream.empty();
    }

    /**
     * Lists the cache repository's children, filtering them as a local listing would, but against
     * the cache key.
     */
    private Stream<BaseNode> getRemoteCachedNodesFilteredStream(ArtifactFilter artifactFilter, RemoteRepo<?, ?> remoteRepo, LocalCacheRepo remoteCacheRepo) {
        String relativePath = artifactFilter.getPath();
        RepoPath repoPath = RepoPathFactory.create(remoteCacheRepo.getKey(), relativePath);
        Stream<ItemInfo> nodes = repositoryService.getChildrenStream(repoPath);
        // A copy carries the cache key and type "local", so the manage check in
        // getFilteredNodesStream targets the cache repository. The caller's filter keeps its
        // original type for the nodes built below.
        ArtifactFilter remoteCacheArtifactFilter = new ArtifactFilter(artifactFilter);
        remoteCacheArtifactFilter.setRepoType("local");
        remoteCacheArtifactFilter.setRepoKey(remoteCacheRepo.getKey());

        // Cached items must also pass the remote repository's own acceptance.
        Stream<ItemInfo> filteredNodes = getFilteredNodesStream(nodes, remoteCacheArtifactFilter)
                .filter(node -> remoteRepo.accepts(node.getRepoPath()));
        return buildRemoteBaseNodesStream(artifactFilter, remoteCacheRepo, filteredNodes, relativePath);
    }

    /**
     * Folders become folder nodes keyed to the remote repository. Files keep a repo path in the
     * cache repository, built by joining the path and name, so path "org/foo" and name "a.jar"
     * give "org/foo/a.jar" under the cache key.
     */
    private Stream<BaseNode> buildRemoteBaseNodesStream(ArtifactFilter artifactFilter, LocalCacheRepo remoteCacheRepo, Stream<ItemInfo> nodes, String relativePath) {
        return nodes
                .map(node -> {
                    if (node.isFolder()) {
                        return TreeBrowserUtils.createRemoteFolderNode(node, "remote");
                    }
                    MimeType mimeType = NamingUtils.getMimeType(node.getName());
                    RepoPath localItemRepoPath = RepoPathFactory.create(remoteCacheRepo.getKey(), relativePath + "/" + node.getName());
                    return new FileNode(
                            localItemRepoPath,
                            node.getName(),
                            artifactFilter.getRepoType(),
                            RepoType.fromType(artifactFilter.getRepoPkgType()),
                            mimeType.isArchive());
                });
    }

    /**
     * Given a filter, return BaseNode Stream of the virtual item
     * contained in the filtered repo path.
     * returned data is filtered
     * it combines the local/remote items came from {@link #getNodesStreamFromLocal(ArtifactFilter)} and {@link #getNodesStreamFromRemote(ArtifactFilter)}
     * virtual repo can be empty so it handles that case by returning Stream.empty
     */
    @Nonnull
    @Override
    public Stream<BaseNode> getNodesStreamFromVirtual(@Nonnull ArtifactFilter artifactFilter) {
        // This String holds the relative path inside the virtual repository, not a RepoPath.
        String repoPath = artifactFilter.getPath();
        String virtualRepoKey = artifactFilter.getRepoKey();
        VirtualRepo virtualRepo = internalRepositoryService.virtualRepositoryByKey(virtualRepoKey);
        // Resolution starts from a fresh set and map on every call.
        NestedRealRepositoriesWithRoutes realRepositoriesRoutes =
                NestedRealRepositoriesWithRoutes.resolveNestedRepositories(virtualRepo, repoPath, new HashSet<>(), new HashMap<>());
        // No resolvable member paths means nothing to list.
        if (realRepositoriesRoutes == null || realRepositoriesRoutes.getPaths().isEmpty()) {
            return Stream.empty();
        }
        return getVirtualBaseNodesStream(artifactFilter, virtualRepo, realRepositoriesRoutes);
    }

    /**
     * Locals are added before remotes, and the concatenated result is then filtered by the routes
     * recorded for each node's own repo key and by the virtual repo's include/exclude patterns.
     * Survivors are rewritten to the virtual key.
     */
    private Stream<BaseNode> getVirtualBaseNodesStream(ArtifactFilter artifactFilter, VirtualRepo virtualRepo, NestedRealRepositoriesWithRoutes realRepositoriesRoutes) {
        List<String> localReposKeys = realRepositoriesRoutes.getLocalReposKeys();
        List<String> remoteReposKeys = realRepositoriesRoutes.getRemoteReposKeys();
        List<Supplier<Stream<BaseNode>>> localsStreamSuppliers = getLocalsStreamSuppliers(artifactFilter, localReposKeys);
        List<Supplier<Stream<BaseNode>>> remotesStreamSuppliers = getRemotesStreamSuppliers(artifactFilter, remoteReposKeys);
        List<Supplier<Stream<BaseNode>>> streamSuppliers = new ArrayList<>();
        streamSuppliers.addAll(localsStreamSuppliers);
        streamSuppliers.addAll(remotesStreamSuppliers);
        return ConcatenatedStream.of(streamSuppliers)
                .filter(node -> isNodeAcceptedByRoutes(realRepositoriesRoutes.getRoutesByRepoKey(node.getRepoKey()), node))
                .filter(node -> checkIncludeExcludePatterns(virtualRepo, node.getRepoPath()))
                .map(node -> TreeBrowserUtils.buildVirtualItem(node, virtualRepo.getKey()));
    }

    /**
     * With limit 5, seven locals produce one combined supplier and three locals produce three
     * suppliers. A limit of -1 always produces one supplier per local.
     */
    private List<Supplier<Stream<BaseNode>>> getLocalsStreamSuppliers(ArtifactFilter artifactFilter, List<String> localReposKeys) {
        List<Supplier<Stream<BaseNode>>> localsStreamSuppliers;
        int maxNumberOfLocalsToBrowseIndividually = ConstantValues.treeBrowserMaxNumberOfLocalsToBrowseIndividually.getInt();
        if (maxNumberOfLocalsToBrowseIndividually != -1 &&
                localReposKeys.size() >= maxNumberOfLocalsToBrowseIndividually) {
            // The combined supplier still uses the virtual filter, so its repo path and manage
            // check use the virtual key. It then keeps only nodes whose key belongs to a member
            // local.
            localsStreamSuppliers = List.of(() -> getNodesStreamFromLocalIgnoringLocalReposKeys(artifactFilter)
                    .filter(node -> localReposKeys.contains(node.getRepoKey())));
        } else {
            localsStreamSuppliers = localReposKeys.stream()
                    .map(localRepoKey -> createRepoStreamSupplier(localRepoKey, "local", artifactFilter))
                    .toList();
        }
        return localsStreamSuppliers;
    }

    private List<Supplier<Stream<BaseNode>>> getRemotesStreamSuppliers(ArtifactFilter artifactFilter, List<String> remoteReposKeys) {

        return remoteReposKeys.stream()
                .map(remoteRepoKey -> createRepoStreamSupplier(remoteRepoKey, "remote", artifactFilter))
                .toList();
    }

    /**
     * Building the filter copy is deferred until the supplier is invoked, and each member
     * repository gets its own copy with its key and type. "local" is routed to the local listing
     * and any other type to the remote listing.
     */
    private Supplier<Stream<BaseNode>> createRepoStreamSupplier(String repoKey, String repoType, ArtifactFilter artifactFilter) {
        return () -> {
            ArtifactFilter artifactFilterClone = new ArtifactFilter(artifactFilter);
            artifactFilterClone.setRepoKey(repoKey);
            artifactFilterClone.setRepoType(repoType);
            artifactFilterClone.setRepoPkgType(artifactFilter.getRepoPkgType());
            if ("local".equals(repoType)) {
                return getNodesStreamFromLocal(artifactFilterClone);
            }
            return getNodesStreamFromRemote(artifactFilterClone);
        };
    }


    /**
     * Lists across repositories through getNodesStreamIgnoringRepo, then filters and converts the
     * result exactly as a single local listing would.
     */
    private Stream<BaseNode> getNodesStreamFromLocalIgnoringLocalReposKeys(ArtifactFilter artifactFilter) {
        RepoPath repoPath = RepoPathFactory.create(artifactFilter.getRepoKey(), artifactFilter.getPath());
        Stream<ItemInfo> items = repositoryService.getNodesStreamIgnoringRepo(repoPath);
        Stream<ItemInfo> filteredItems = getFilteredNodesStream(items, artifactFilter);
        return buildLocalBaseNodeStream(filteredItems, artifactFilter);
    }

    private boolean canRead(RepoPath childRepoPath) {
        return authorizationService.canRead(childRepoPath);
    }

    /**
     * When the enforcement setting is off, remote listing items are shown without any read check.
     */
    private boolean isReadPermitted(RepoPath repoPath) {
        return !ConstantValues.treeBrowserEnforceReadPermissionOnRemoteListings.getBoolean() || canRead(repoPath);
    }

    /**
     * An empty route list accepts every node. Otherwise a node passes if at least one route has
     * every virtual repo accepting its path pattern. For routes [[A,B],[C]], a node rejected by B
     * but accepted by C passes, and an empty route also accepts.
     */
    private boolean isNodeAcceptedByRoutes(List<List<VirtualRepo>> routes, BaseNode node) {
        if (routes.isEmpty()) {
            return true;
        }
        for (List<VirtualRepo> route : routes) {
            boolean allAccepted = true;
            for (VirtualRepo repo : route) {
                if (!repo.isPathPatternValid(node.getRepoPath(), node.getPath())) {
                    allAccepted = false;
                    break;
                }
            }
            if (allAccepted) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates to TreeBrowserUtils so the include/exclude and Maven-index rules live in one
     * place.
     */
    private boolean checkIncludeExcludePatterns(VirtualRepo repo, RepoPath path) {
        return TreeBrowserUtils.virtualRepoAccepts(repo, path);
    }
}
