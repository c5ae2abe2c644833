/*
 * Builds the tree browser's child listing for one repository folder, in two modes. fetchItems
 * loads every child into a sorted list and pages it through PagingUtils with a fetch strategy.
 * fetchItemsStreamBased instead streams the children and keeps only a bounded, sorted set in a
 * priority queue. In its show-in-tree mode it first locates the requested item and keeps a window
 * of sorted siblings around it. Both modes can then merge chains of single-child folders into one
 * node and assign package icons, grouped by repository key. The continue state sent back is -1
 * when nothing is left, -2 when the size cap cut the list, and otherwise a count of nodes already
 * delivered.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.service;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.addon.AddonsManager;
import org.talleto.api.repo.BaseBrowsableItem;
import org.talleto.api.repo.BrowsableItemCriteria;
import org.talleto.api.repo.RepositoryBrowsingService;
import org.talleto.api.repo.VirtualRepoItem;
import org.talleto.api.security.AuthorizationService;
import org.talleto.common.ConstantValues;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.fs.FolderInfo;
import org.talleto.fs.ItemInfo;
import org.talleto.mime.MimeType;
import org.talleto.mime.NamingUtils;
import org.talleto.model.VirtualRepoConfig;
import org.talleto.ph.PackageSpecification;
import org.talleto.repo.InternalRepoPathFactory;
import org.talleto.repo.LocalRepo;
import org.talleto.repo.RealRepo;
import org.talleto.repo.RemoteRepo;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.talleto.repo.remote.browse.RemoteItem;
import org.talleto.repo.service.InternalRepositoryService;
import org.talleto.repo.virtual.VirtualRepo;
import org.talleto.rest.common.model.RestModel;
import org.talleto.storage.fs.service.PropertiesService;
import org.talleto.threadlocal.cache.ReposItemsThreadLocalCacheService;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.ArtifactFilter;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.BaseNode;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.FileNode;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.FolderNode;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.NodeComparator;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.NodeRepoTypeHelper;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.archive.ArchiveEntriesTree;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch.ArtifactsFetchStrategy;
import org.talleto.ui.rest.model.utils.bundle.TreeBrowserBundleUtils;
import org.talleto.ui.rest.model.utils.evidence.EvidenceUtils;
import org.talleto.ui.utils.BrowseUtils;
import org.jfrog.commons.continues.ContinueResult;
import org.jfrog.commons.continues.util.PagingUtils;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class ArtifactFetchServiceImpl implements ArtifactFetchService {
    /**
     * Sentinel continue state telling the client that the listing is exhausted; positive continue
     * states are always counts of nodes already delivered.
     */
    private static final int CONTINUE_STATE_NO_MORE_ITEMS = -1;
    /**
     * Sentinel continue state meaning the list was cut to treeBrowserStreamSizeLimit, so the
     * client cannot page further with a count.
     */
    private static final int CONTINUE_STATE_REACHED_LIMIT = -2;
    private final NodeRepoTypeHelper nodeRepoTypeHelper;
    private final RepositoryBrowsingService repositoryBrowsingService;
    private final AuthorizationService authorizationService;
    private final StreamArtifactsService streamArtifactsService;
    private final NodeComparator nodeComparator;
    private final InternalRepositoryService repositoryService;

    public ArtifactFetchServiceImpl(RepositoryBrowsingService repositoryBrowsingService,
            AuthorizationService authorizationService, AddonsManager addonsManager,
            StreamArtifactsService streamArtifactsService, PropertiesService propertiesService,
            InternalRepositoryService repositoryService, PackageSpecification packageSpecification) {
        this.repositoryBrowsingService = repositoryBrowsingService;
        this.streamArtifactsService = streamArtifactsService;
        this.authorizationService = authorizationService;
        this.repositoryService = repositoryService;
        // The helper and comparator are built here rather than injected; the add-on manager,
        // properties service and package specification reach this class only through the helper.
        this.nodeRepoTypeHelper = new NodeRepoTypeHelper(addonsManager, repositoryService, propertiesService,
                packageSpecification);
        this.nodeComparator = new NodeComparator();
    }

    @Nonnull
    @Override
    public ContinueResult<? extends RestModel> fetchItems(ArtifactsFetchStrategy artifactsFetchStrategy,
            ArtifactFilter artifactFilter, boolean isCompact, boolean isArchiveRequest) {
        log.debug("Fetching artifacts under the path {}.", artifactFilter.getPath());
        // Archive browsing lists the entries inside an archive file, so it bypasses the repository
        // child lookup, filtering and paging below.
        if (isArchiveRequest) {
            return new ArchiveEntriesTree().buildChildren(artifactFilter.getRepoKey(), artifactFilter.getPath());
        }
        // Every child is loaded and sorted up front; paging then works on this full list, which is
        // why its size decides when the listing is exhausted.
        List<BaseNode> nodes = getChildren(artifactFilter);
        ContinueResult<BaseNode> result = PagingUtils.getPagingFromMultipleFunctions(artifactFilter,
                artifactsFetchStrategy.getFetchFunction(nodes));
        // Evidence and hidden release-bundle nodes are removed after paging, so a page can hold
        // fewer nodes than the requested limit.
        List<BaseNode> filteredNodes = EvidenceUtils.removeEvidenceNodes(result.getData());
        filteredNodes = TreeBrowserBundleUtils.removeHiddenReleaseBundleNodes(filteredNodes);
        result.setData(filteredNodes);
        if (result.getData() != null && isCompact) {
            compactFolders(result.getData());
        }
        setFolderIconsIfNeeded(result.getData());
        // A missing continue state, or one equal to the total child count, means the last page was
        // served, so the -1 sentinel replaces it. For example, 40 children served with a continue
        // state of "40" become "-1".
        if (result.getContinueState() == null || Long.parseLong(result.getContinueState()) == nodes.size()) {
            result.setContinueState(String.valueOf(CONTINUE_STATE_NO_MORE_ITEMS));
        }

        log.debug("{} artifacts fetched. continue state was set to: '{}'", result.getData().size(),
                result.getContinueState());
        return result;
    }

    @Nonnull
    @Override
    public ContinueResult<? extends RestModel> fetchItemsStreamBased(ArtifactFilter artifactFilter, boolean isCompact,
            boolean isArchiveRequest) {
        if (isArchiveRequest) {
            log.info("Archive request for artifacts under the path {} from repo {}.", artifactFilter.getPath(),
                    artifactFilter.getRepoKey());
            return new ArchiveEntriesTree().buildChildren(artifactFilter.getRepoKey(), artifactFilter.getPath());
        }
        // A non-blank mustInclude switches to show-in-tree mode, which centres the result on that
        // item instead of paging from the top.
        boolean isShowInTree = StringUtils.isNotBlank(artifactFilter.getMustInclude());
        // In normal mode the stream is re-read from the start each time and keeps every node up to
        // the end of the requested page: continueIndex 100 and limit 50 give 150. In show-in-tree
        // mode the limit alone sets the window size.
        int maxArtifactsToFetch = isShowInTree
                ? Math.toIntExact(artifactFilter.getLimit())
                : (int) (artifactFilter.getContinueIndex() + Math.toIntExact(artifactFilter.getLimit()));
        // The extra node asked for in normal mode is a probe: if it arrives, at least one more
        // node exists beyond the page, and buildContinueResult drops it before returning.
        return isShowInTree
                ? getShowInTreeResult(artifactFilter, maxArtifactsToFetch, isCompact)
                : getFetchNodesResult(artifactFilter, maxArtifactsToFetch + 1, isCompact);
    }

    private ContinueResult<? extends RestModel> getShowInTreeResult(ArtifactFilter artifactFilter,
            int maxArtifactsToFetch, boolean isCompact) {
        log.debug("Show in tree request for artifact {} under the path {} from repo {}.", artifactFilter.getMustInclude(),
                artifactFilter.getPath(), artifactFilter.getRepoKey());
        // Math.toIntExact throws ArithmeticException when the index does not fit in an int.
        int continueState = Math.toIntExact(artifactFilter.getContinueIndex());
        // Up to maxArtifactsToFetch + 1 nodes are kept before the candidate. Up to continueState +
        // maxArtifactsToFetch + 1 nodes are kept from the candidate onward, so later requests
        // reach further past it. With limit 10 and continue state 0, that is 11 before and 11 from
        // the candidate.
        List<BaseNode> result = showInTree(artifactFilter, maxArtifactsToFetch + 1, continueState + maxArtifactsToFetch + 1);
        if (isCompact) {
            compactFolders(result);
        }
        setFolderIconsIfNeeded(result);
        return buildShowInTreeContinueResult(result, maxArtifactsToFetch, artifactFilter.getMustInclude(), continueState);
    }

    /**
     * Cuts the window around the candidate from the sorted list and picks the next continue state;
     * continue state 0 marks the first request for this item.
     */
    private ContinueResult<? extends RestModel> buildShowInTreeContinueResult(List<BaseNode> result, int maxArtifactsToFetch,
            String mustInclude, int continueState) {
        // The candidate is located by display text, because compaction may have changed node
        // texts. When no node matches, the index is -1 and the window then starts at the list's
        // head.
        int candidateIndex = findCandidateIndex(result, mustInclude);
        int originResultSize = result.size();
        ContinueResult<? extends RestModel> finalResult;
        if (continueState != 0) {
            finalResult = handleContinueState(result, maxArtifactsToFetch, candidateIndex, continueState,
                    originResultSize);
        } else {
            log.debug("Initial fetch for show in tree request.");
            finalResult = handleInitialState(result, maxArtifactsToFetch, candidateIndex, originResultSize);
        }
        // The size cap is applied after windowing, so an oversized window is cut from its own
        // start and the -2 sentinel replaces whatever continue state was chosen.
        if (finalResult.getData().size() > ConstantValues.treeBrowserStreamSizeLimit.getInt()) {
            log.debug("Reached the tree browser stream size limit of {}.", ConstantValues.treeBrowserStreamSizeLimit.getInt());
            log.debug("Returning the first {} items.", ConstantValues.treeBrowserStreamSizeLimit.getInt());
            return new ContinueResult<>(String.valueOf(CONTINUE_STATE_REACHED_LIMIT),
                    finalResult.getData().subList(0, ConstantValues.treeBrowserStreamSizeLimit.getInt()));
        }

        return finalResult;
    }

    /**
     * Linear scan returning the first node whose text equals mustInclude exactly, or -1 when none
     * does.
     */
    private int findCandidateIndex(List<BaseNode> result, String mustInclude) {
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).getText().equals(mustInclude)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Later requests keep the window start at the same offset before the candidate and extend its
     * end by the pages already served, so each response repeats the earlier items. Example:
     * candidate at 11 of 32 nodes, limit 10, continue state 10: fromIndex 6, toIndex min(32, 26) =
     * 26, 20 nodes. The state then becomes 20, because 32 - 11 = 21 is not below 20.
     */
    private ContinueResult<? extends RestModel> handleContinueState(List<BaseNode> result, int maxArtifactsToFetch,
            int candidateIndex, int continueState, int originResultSize) {
        int fromIndex = Math.max(0, candidateIndex - maxArtifactsToFetch / 2);
        int toIndex = Math.min(result.size(), continueState + maxArtifactsToFetch + fromIndex);

        result = result.subList(fromIndex, toIndex);
        // A window shorter than one page means the stream ran out before the requested end.
        if (result.size() < maxArtifactsToFetch) {
            return new ContinueResult<>(String.valueOf(CONTINUE_STATE_NO_MORE_ITEMS), result);
        }
        // When fewer nodes lie from the candidate to the end of the list than the window reaches
        // past it, nothing remains beyond this window.
        if (originResultSize - candidateIndex < maxArtifactsToFetch + continueState) {
            return new ContinueResult<>(String.valueOf(CONTINUE_STATE_NO_MORE_ITEMS), result);
        }
        return new ContinueResult<>(continueState + maxArtifactsToFetch, result);
    }

    private ContinueResult<? extends RestModel> handleInitialState(List<BaseNode> result, int maxArtifactsToFetch,
            int candidateIndex, int originResultSize) {
        // Counts the nodes after the candidate in the full list; the candidate index itself
        // doubles as the count of nodes before it.
        int numberOfItemsAfter = originResultSize - candidateIndex - 1;
        // When the whole list fits in one page, it is returned unchanged and no further requests
        // are needed.
        if (originResultSize <= maxArtifactsToFetch) {
            log.debug("The number of items in the result {} is less than the maximum number of artifacts to fetch {}, returning all items in the result.", result.size(), maxArtifactsToFetch);
            return new ContinueResult<>(String.valueOf(CONTINUE_STATE_NO_MORE_ITEMS), result);
        }
        return paginateResult(result, maxArtifactsToFetch, candidateIndex, candidateIndex, numberOfItemsAfter);
    }

    /**
     * Picks a page of maxArtifactsToFetch nodes containing the candidate: from the head when it
     * sits near the start, up to the tail when it sits near the end, otherwise centred on it. The
     * continue state is the page size while more nodes follow the page.
     */
    private ContinueResult<? extends RestModel> paginateResult(List<BaseNode> result, int maxArtifactsToFetch,
            int candidateIndex, int numberOfItemsBefore, int numberOfItemsAfter) {
        int half = maxArtifactsToFetch / 2;
        // Near the start, e.g. limit 10 and candidate at index 2, the first 10 nodes are returned.
        // An unfound candidate (index -1) also lands here.
        if (numberOfItemsBefore < half) {
            result = result.subList(0, maxArtifactsToFetch);
        } else if (numberOfItemsAfter < half) {
            // Near the end the page is aligned so it ends at the list's last node. Example: limit
            // 10, candidate at 15 of 18 nodes with 2 after it: start 15 - 8 + 1 = 8, page 8..17,
            // candidate at position 7.
            int startIndex = candidateIndex - (maxArtifactsToFetch - numberOfItemsAfter) + 1;
            result = result.subList(startIndex, result.size());
        } else {
            // Centred case, e.g. limit 10 and candidate at 11: page 6..15 with 5 nodes before the
            // candidate. It returns directly, so the check below does not apply to it.
            int startIndex = candidateIndex - (maxArtifactsToFetch / 2);
            result = result.subList(startIndex, startIndex + maxArtifactsToFetch);
            if (numberOfItemsAfter <= half) {
                return new ContinueResult<>(String.valueOf(CONTINUE_STATE_NO_MORE_ITEMS), result);
            } else {
                return new ContinueResult<>(String.valueOf(result.size()), result);
            }
        }
        // For head- or tail-aligned pages, fewer than one page of nodes after the candidate means
        // the listing is complete.
        if (numberOfItemsAfter < maxArtifactsToFetch) {
            return new ContinueResult<>(String.valueOf(CONTINUE_STATE_NO_MORE_ITEMS), result);
        }
        return new ContinueResult<>(String.valueOf(result.size()), result);
    }

    private ContinueResult<? extends RestModel> getFetchNodesResult(ArtifactFilter artifactFilter, int maxArtifactsToFetch, boolean isCompact) {
        log.debug("Fetching artifacts under the path {} from {} repo {}.", artifactFilter.getPath(),
                artifactFilter.getRepoType(), artifactFilter.getRepoKey());

        List<BaseNode> result = fetchNodes(artifactFilter, maxArtifactsToFetch);
        if (isCompact) {
            compactFolders(result);
        }
        setFolderIconsIfNeeded(result);
        return buildContinueResult(result, maxArtifactsToFetch);
    }

    /**
     * The list holds up to maxArtifactsToFetch nodes, including the probe node. Example with 151:
     * 151 nodes means more exist, so the probe is removed and the state is 150. 120 nodes means
     * the end was reached.
     */
    private ContinueResult<? extends RestModel> buildContinueResult(List<BaseNode> result, int maxArtifactsToFetch) {
        if (result.size() > ConstantValues.treeBrowserStreamSizeLimit.getInt()) {
            // The size cap is checked first, so a capped list keeps its probe slot and reports -2
            // instead of a count.
            return new ContinueResult<>(CONTINUE_STATE_REACHED_LIMIT, result.subList(0, ConstantValues.treeBrowserStreamSizeLimit.getInt()));
        } else if (result.size() < maxArtifactsToFetch) {
            return new ContinueResult<>(CONTINUE_STATE_NO_MORE_ITEMS, result);
        }
        // Removing in place works because fetchNodes returns a fresh ArrayList; the two branches
        // above return before this mutation.
        result.remove(result.size() - 1);

        return new ContinueResult<>(result.size(), result);
    }

    /**
     * Any repo type other than "remote" or "virtual", including federated, is searched as a local
     * repository.
     */
    private List<BaseNode> showInTree(ArtifactFilter artifactFilter, int before, int after) {
        return switch (artifactFilter.getRepoType()) {
            case "remote" -> showInRemoteTree(artifactFilter, before, after);
            case "virtual" -> showInVirtualTree(artifactFilter, before, after);
            default -> showInLocalTree(artifactFilter, before, after);
        };
    }

    /**
     * The candidate is looked up in order: the virtual repo's resolved local and federated repos,
     * then the caches of its remote repos, and only then the live remote listings. An unknown
     * virtual key yields an empty list.
     */
    private List<BaseNode> showInVirtualTree(ArtifactFilter artifactFilter, int before, int after) {
        String repoPath = artifactFilter.getPath();
        String virtualRepoKey = artifactFilter.getRepoKey();
        VirtualRepo virtualRepo = repositoryService.virtualRepositoryByKey(virtualRepoKey);
        if (virtualRepo == null) {
            return new ArrayList<>();
        }
        Set<LocalRepo> localRepos = virtualRepo.getResolvedLocalAndFederatedRepos();
        Set<RemoteRepo> remoteRepos = virtualRepo.getResolvedRemoteRepos();
        BaseNode candidate = searchForItemInLocalAndCachedRepos(artifactFilter.getMustInclude(), artifactFilter.getPath(),
                localRepos, remoteRepos);
        if (Objects.isNull(candidate)) {
            candidate = searchForItemInRemoteRepos(artifactFilter.getMustInclude(), remoteRepos, repoPath,
                    artifactFilter.getRepoPkgType(), virtualRepoKey);
        }
        if (candidate != null) {
            return getAroundCandidateNodes(artifactFilter, candidate, before, after);
        }
        return new ArrayList<>();
    }

    /**
     * The local cache is consulted only when the remote repo is not blacked out and stores
     * artifacts. When the cache lacks the item, the live listing is tried, provided listing remote
     * folder items is enabled and the repo accepts the path.
     */
    private List<BaseNode> showInRemoteTree(ArtifactFilter artifactFilter, int before, int after) {
        String repoKey = artifactFilter.getRepoKey();
        String relativePath = artifactFilter.getPath();
        RepoPath repoPath = InternalRepoPathFactory.create(repoKey, relativePath);
        RemoteRepo<?, ?> remoteRepo = repositoryService.remoteRepositoryByKey(artifactFilter.getRepoKey());
        BaseNode candidate = null;
        if (!remoteRepo.isBlackedOut() && remoteRepo.isStoreArtifactsLocally()) {
            RepoPath candidateCacheRepoPath = RepoPathFactory.create(Objects.requireNonNull(remoteRepo.getLocalCacheRepo()).getKey(),
                    relativePath + "/" + artifactFilter.getMustInclude());
            if (remoteRepo.accepts(candidateCacheRepoPath)) {
                candidate = searchForItemLocally(candidateCacheRepoPath);
                if (candidate != null) {
                    return getAroundCandidateNodes(artifactFilter, candidate, before, after);
                }
            }
        }
        if (remoteRepo.isListRemoteFolderItems()) {
            RepoPath candidateRepoPath = RepoPathFactory.create(remoteRepo.getKey(),
                    relativePath + "/" + artifactFilter.getMustInclude());
            if (remoteRepo.accepts(candidateRepoPath)) {
                candidate = searchForItemRemotely(artifactFilter.getMustInclude(), remoteRepo,
                        repoPath, artifactFilter.getRepoPkgType());
            }
        }
        if (candidate != null) {
            return getAroundCandidateNodes(artifactFilter, candidate, before, after);
        }
        return new ArrayList<>();
    }

    /**
     * Streams the folder's full children again, keeps the bounded neighbourhood of the candidate,
     * and returns it sorted in ascending comparator order.
     */
    private List<BaseNode> getAroundCandidateNodes(ArtifactFilter artifactFilter, BaseNode candidate, int before, int after) {
        PriorityQueue<BaseNode> children = new PriorityQueue<>(nodeComparator.reversed());
        Stream<BaseNode> nodes = getBaseNodeStream(artifactFilter);
        buildSortedNodesPageAroundCandidate(nodes, candidate, children, nodeComparator, before, after);
        return new ArrayList<>(children.stream().sorted(nodeComparator).toList());
    }

    private List<BaseNode> showInLocalTree(ArtifactFilter artifactFilter, int before, int after) {
        // The candidate path is the browsed folder plus the requested name, so only a direct child
        // of that folder can be found.
        RepoPath repoPath = InternalRepoPathFactory.create(artifactFilter.getRepoKey(),
                artifactFilter.getPath() + "/" + artifactFilter.getMustInclude());
        BaseNode candidate = searchForItemLocally(repoPath);
        log.debug("Searching for item {} in local tree.", repoPath.toPath());
        if (candidate == null) {
            log.debug("item {} not found, returning empty list.", repoPath.toPath());
            return new ArrayList<>();
        }
        return getAroundCandidateNodes(artifactFilter, candidate, before, after);
    }

    /**
     * Any exception from the lookup, including a missing item, is treated as not found and yields
     * null. The node's repo type label is always "local", even when the path lies in a remote
     * repo's cache.
     */
    private BaseNode searchForItemLocally(RepoPath repoPath) {
        try {
            ItemInfo itemInfo = repositoryService.getItemInfo(repoPath);
            if (itemInfo.isFolder()) {
                FolderInfo folderInfo = (FolderInfo) itemInfo;
                return new FolderNode(folderInfo, repoPath.getName(), "local");
            } else {
                MimeType mimeType = NamingUtils.getMimeType(repoPath.getPath());
                return new FileNode(repoPath, repoPath.getName(), "local",
                        repositoryService.getRepoConfigByKey(repoPath.getRepoKey()).getPackageType(), mimeType.isArchive());
            }
        } catch(Exception e) {
            log.debug("Item {} not found in the database", repoPath.getPath());
            return null;
        }
    }

    /**
     * Returns the first hit in set iteration order, so when several repos hold the same name,
     * which one wins depends on the iteration order of the sets.
     */
    private BaseNode searchForItemInLocalAndCachedRepos(String artifactName, String path, Set<LocalRepo> localRepos,
            Set<RemoteRepo> remoteRepos) {
        for (LocalRepo localRepo : localRepos) {
            BaseNode localCandidate = searchForCandidateInLocalRepo(artifactName, path, localRepo);
            if (localCandidate != null) {
                return localCandidate;
            }
        }
        for (RemoteRepo<?,?> remoteRepo : remoteRepos) {
            if (isRemoteRepoStoreArtifactsLocally(remoteRepo)) {
                RealRepo<?,?> remoteCache = Objects.requireNonNull(remoteRepo.getLocalCacheRepo());
                BaseNode localCandidate = searchForCandidateInLocalRepo(artifactName, path, remoteCache);
                if (localCandidate != null) {
                    return localCandidate;
                }
            }
        }
        return null;
    }

    private BaseNode searchForCandidateInLocalRepo(String artifactName, String path, RealRepo<?, ?> realRepo) {
        RepoPath candidateRepoPath = RepoPathFactory.create(realRepo.getKey(),
                path + "/" + artifactName);
        return searchForItemLocally(candidateRepoPath);
    }

    /**
     * The cast assumes the argument is a remote repo; the only caller passes elements of the
     * remote repo set.
     */
    private boolean isRemoteRepoStoreArtifactsLocally(RealRepo<?, ?> realRepo) {
        return !realRepo.isBlackedOut() &&
                ((RemoteRepo<?, ?>) realRepo).isStoreArtifactsLocally();
    }

    private BaseNode searchForItemInRemoteRepos(String artifactName, Set<RemoteRepo> remoteRepos, String repoPath,
            String repoPkgType, String virtualRepoKey) {
        for (RemoteRepo<?, ?> remoteRepo : remoteRepos) {
            // Each remote repo is listed at the same relative path, and the resulting node is
            // built with the virtual repo key, so it is addressed through the virtual repo.
            BaseNode candidate = searchForItemRemotely(artifactName, remoteRepo,
                    RepoPathFactory.create(virtualRepoKey, repoPath), repoPkgType);
            if (candidate != null) {
                return candidate;
            }
        }
        return null;
    }

    private BaseNode searchForItemRemotely(String artifactName, RemoteRepo<?, ?> remoteRepo, RepoPath repoPath,
            String repoPkgType) {
        // Lists the remote folder live and keeps any entry whose name matches exactly and that
        // passes the repo's include rules and the read check. findAny returns one such entry.
        List<RemoteItem> remoteItems = remoteRepo.listRemoteResources(remoteRepo.getRepoPath(repoPath.getPath()).getPath());
        Optional<BaseNode> baseNode = remoteItems.stream()
                .filter(node -> node.getName().equals(artifactName))
                .map(node -> TreeBrowserUtils.buildRemoteItem(node, remoteRepo, repoPath.getPath()))
                .map(node -> TreeBrowserUtils.getRemoteChildItem(node, "remote", repoPkgType))
                .filter(node -> remoteRepo.accepts(node.getRepoPath()))
                .filter(node -> isReadPermitted(node.getRepoPath()))
                .findAny();
        return baseNode.orElse(null);
    }

    private boolean isReadPermitted(RepoPath repoPath) {
        // When read enforcement on remote listings is switched off, every path counts as readable
        // without asking the authorization service.
        return !ConstantValues.treeBrowserEnforceReadPermissionOnRemoteListings.getBoolean() ||
                authorizationService.canRead(repoPath);
    }

    /**
     * Splits the stream around the candidate. The before queue pops its smallest node, so it keeps
     * the nodes just before the candidate. The after queue pops its largest, so it keeps the
     * candidate and the nodes just after it. Names already seen are skipped, dropping duplicates
     * that several repos of a virtual repo can produce.
     */
    private void buildSortedNodesPageAroundCandidate(Stream<BaseNode> nodes, BaseNode candidate, PriorityQueue<BaseNode> children,
            NodeComparator nodeComparator, int beforeQueueSize, int afterQueueSize) {
        PriorityQueue<BaseNode> beforeQueue = new PriorityQueue<>(nodeComparator);
        PriorityQueue<BaseNode> afterQueue = new PriorityQueue<>(nodeComparator.reversed());
        Set<String> nodesNames = new HashSet<>();
        nodes.forEach(node -> tryToInsert(candidate, beforeQueue, afterQueue, nodesNames, beforeQueueSize, afterQueueSize, node));
        children.addAll(beforeQueue);
        children.addAll(afterQueue);
    }

    private void tryToInsert(BaseNode candidate, PriorityQueue<BaseNode> beforeQueue, PriorityQueue<BaseNode> afterQueue,
            Set<String> nodesNames, int beforeQueueSize, int afterQueueSize, BaseNode node) {
        if (nodesNames.contains(node.getText())) {
            return;
        }
        int comparison = nodeComparator.compare(node, candidate);
        // Nodes ordering equal to the candidate, the candidate included, go to the after queue.
        if (comparison >= 0) {
            insertToQueue(afterQueue, nodesNames, afterQueueSize, node, candidate.getText());
        } else {
            insertToQueue(beforeQueue, nodesNames, beforeQueueSize, node, candidate.getText());
        }
    }

    private void insertToQueue(PriorityQueue<BaseNode> queue, Set<String> nodesNames, int queueSize,
            BaseNode node, String text) {
        // A zero size keeps nothing on that side and records no name.
        if (queueSize == 0) {
            return;
        }
        if (queue.add(node)) {
            nodesNames.add(node.getText());
            if (queue.size() > queueSize) {
                // When the head carries the candidate's text it is not evicted; only the
                // newcomer's name is forgotten, so a later node with that name is still
                // considered.
                if (queue.peek().getText().equals(text)) {
                    nodesNames.remove(Objects.requireNonNull(node.getText()));
                } else {
                    BaseNode removed = queue.poll();
                    nodesNames.remove(Objects.requireNonNull(removed).getText());
                }
            }
        }
    }

    /**
     * The queue's head is the largest node, so evicting it keeps the smallest limit nodes of the
     * stream. They are then re-sorted ascending into a new mutable list.
     */
    private List<BaseNode> fetchNodes(ArtifactFilter artifactFilter, int limit) {
        PriorityQueue<BaseNode> children = new PriorityQueue<>(limit, nodeComparator.reversed());
        Stream<BaseNode> baseNodeStream = getBaseNodeStream(artifactFilter);
        // Only remote and virtual streams get name de-duplication, since they can list the same
        // name from several sources.
        if (artifactFilter.getRepoType().equals("remote") || artifactFilter.getRepoType().equals("virtual")) {
            buildRemoteNodesPageSorted(baseNodeStream, children, limit);
        } else {
            buildSortedNodesPage(baseNodeStream, children, limit);
        }
        return new ArrayList<>(children.stream().sorted(nodeComparator).toList());
    }

    private Stream<BaseNode> getBaseNodeStream(ArtifactFilter artifactFilter) {
        return switch (artifactFilter.getRepoType()) {
            case "remote" -> streamArtifactsService.getNodesStreamFromRemote(artifactFilter);
            case "virtual" -> streamArtifactsService.getNodesStreamFromVirtual(artifactFilter);
            default -> streamArtifactsService.getNodesStreamFromLocal(artifactFilter);
        };
    }

    private void buildSortedNodesPage(Stream<BaseNode> nodes, PriorityQueue<BaseNode> children, int limit) {
        nodes.forEach(node -> {
                    // Local streams are bounded without any name check.
                    if (children.add(node) && children.size() > limit) {
                        children.poll();
                    }
                }
        );
    }

    private void buildRemoteNodesPageSorted(Stream<BaseNode> remoteNodes, PriorityQueue<BaseNode> children, int limit) {
        Set<String> nodesNames = new HashSet<>();
        remoteNodes
                .forEach(node -> {
                    if (nodesNames.contains(node.getText())) {
                        return;
                    }
                    // The name is recorded after the eviction step, so even a newcomer that is
                    // itself evicted stays marked as seen.
                    if (children.add(node) && children.size() > limit) {
                        BaseNode removed = children.poll();
                        nodesNames.remove(Objects.requireNonNull(removed).getText());
                    }
                    nodesNames.add(node.getText());
                });
    }

    @Nonnull
    private List<BaseNode> getChildren(ArtifactFilter artifactFilter) {
        String repoType = artifactFilter.getRepoType();
        List<BaseNode> children;
        // Used only by the list-based fetchItems path; it returns the complete, sorted child list
        // of the folder.
        if (repoType.equals("remote") || repoType.equals("virtual")) {
            children = handleRemoteOrVirtual(artifactFilter);
        } else {
            children = handleLocalOrFederated(artifactFilter);
        }
        return children;
    }

    @Nonnull
    private List<BaseNode> handleLocalOrFederated(ArtifactFilter artifactFilter) {
        RepoPath repositoryPath = InternalRepoPathFactory.create(artifactFilter.getRepoKey(), artifactFilter.getPath());
        List<ItemInfo> items = repositoryService.getChildren(repositoryPath);
        boolean canManage = authorizationService.canManage(repositoryPath);
        // Package-type filtering depends on whether the user may manage the folder, so managers
        // can see items others cannot.
        items = BrowseUtils.filterItemsIfNeeded(items, artifactFilter.getRepoPkgType(), canManage);
        return populateChildData(artifactFilter, items);
    }

    @Nonnull
    private List<BaseNode> handleRemoteOrVirtual(ArtifactFilter artifactFilter) {
        RepoPath virtualRepoPath = InternalRepoPathFactory.create(artifactFilter.getRepoKey(), artifactFilter.getPath(), true);
        BrowsableItemCriteria criteria = getBrowsableItemCriteria(virtualRepoPath);
        // Checksum files are excluded in the criteria and again by filterChecksums on the returned
        // items. Internal metadata is then hidden unless the user can manage the path.
        List<BaseBrowsableItem> currChildren =
                artifactFilter.getRepoType().equals("virtual") ?
                        repositoryBrowsingService.getVirtualRepoBrowsableChildren(criteria)
                        : repositoryBrowsingService.getRemoteRepoBrowsableChildren(criteria);
        currChildren = BrowseUtils.filterChecksums(currChildren);
        boolean canManage = authorizationService.canManage(virtualRepoPath);
        currChildren = BrowseUtils.filterInternalMetadata(currChildren, canManage);
        return populateRemoteData(artifactFilter, currChildren);
    }

    @Nonnull
    private BrowsableItemCriteria getBrowsableItemCriteria(RepoPath repositoryPath) {
        return new BrowsableItemCriteria.Builder(repositoryPath)
                .includeChecksums(false)
                .build();
    }

    @Nonnull
    private List<BaseNode> populateChildData(ArtifactFilter artifactFilter, List<ItemInfo> items) {
        // Items whose repo path is neither accepted by the repo nor annotatable by the user are
        // dropped before mapping, and the result is sorted with the same comparator as the paging.
        return items.stream()
                .filter(pathItem -> {
                    RepoPath repoPath = pathItem.getRepoPath();
                    return repositoryService.isLocalFederatedOrCachedRepoPathAcceptedOrCanAnnotate(repoPath);
                })
                .map(pathItem -> TreeBrowserUtils.getChildItem(pathItem, pathItem.getRelPath(),
                        artifactFilter.getRepoType(), artifactFilter.getRepoPkgType(), pathItem.getRepoPath()))
                .sorted(nodeComparator).toList();
    }

    @Nonnull
    private List<BaseNode> populateRemoteData(ArtifactFilter artifactFilter, List<BaseBrowsableItem> items) {
        String repoType = artifactFilter.getRepoType();
        String repoPkgType = artifactFilter.getRepoPkgType();
        return items.stream()
                .map(pathItem -> TreeBrowserUtils.getRemoteChildItem(pathItem, repoType, repoPkgType))
                .sorted(nodeComparator).toList();
    }

    // compacts every folder node in the list of children
    private void compactFolders(List<BaseNode> children) {
        children.stream()
                .filter(FolderNode.class::isInstance)
                .forEach(this::compactFolder);
    }

    /**
     * Merges a folder with each next child that fetchNextChild returns, so a chain a, b, c becomes
     * one node with text "a/b/c" pointing at c's path. The check uses the folder's updated path,
     * so merging stops right after a Conan reference folder is absorbed.
     */
    private void compactFolder(BaseNode child) {
        FolderNode folder = (FolderNode) child;
        StringBuilder nameBuilder = new StringBuilder(folder.getText());
        FolderNode next = folder.fetchNextChild();
        while (next != null && !shouldNotBeCompacted(folder.getRepoPath())) {
            folder.updateRepoPath(next.getRepoPath());
            folder.setCompacted(true);
            nameBuilder.append('/').append(next.getText());
            next = next.fetchNextChild();
        }
        folder.setText(nameBuilder.toString());
    }

    private boolean shouldNotBeCompacted(RepoPath repoPath) {
        return nodeRepoTypeHelper.isConanReferenceFolder(repoPath);
    }

    /**
     * Icons are resolved per repository key, so each key needs only one repo lookup.
     */
    private void setFolderIconsIfNeeded(List<BaseNode> nodes) {
        Map<String, List<BaseNode>> nodesGroupedByRepoKey = nodes.stream()
                .collect(Collectors.groupingBy(BaseNode::getRepoKey));

        nodesGroupedByRepoKey.forEach(this::processNodesForRepo);
    }

    /**
     * Keys that name neither a virtual repo nor a local, federated or cache repo, such as plain
     * remote repos, get no icons.
     */
    private void processNodesForRepo(String repoKey, List<BaseNode> nodes) {
        var virtualRepo = this.repositoryService.virtualRepositoryByKey(repoKey);
        if (virtualRepo != null) {
            processVirtualRepoNodes(virtualRepo, nodes);
        } else {
            var localRepo = this.repositoryService.localFederatedOrCachedRepositoryByKey(repoKey);
            if (localRepo != null) {
                processLocalRepoNodes(localRepo, nodes);
            }
        }
    }

    /**
     * Only Docker-group, Conan and Nix package types have folder icons to set.
     */
    private boolean isRelevantPathForIcon(RepoType packageType) {
        return packageType.isDockerGroup() || packageType.isConan() || packageType.isNix();
    }

    private void processLocalRepoNodes(LocalRepo<?, ?> localRepo, List<BaseNode> nodes) {
        if (!ConstantValues.displayIconsOnLocalReposEnabled.getBoolean()) {
            return;
        }
        var packageType = localRepo.getRepoConfig().getPackageType();
        if (!isRelevantPathForIcon(packageType)) {
            return;
        }
        // Local node paths point straight at stored items, so each node is checked at its own
        // path.
        nodes.forEach(node -> updateNodeIconIfNeeded(node, node.getRepoPath()));
    }

    private void processVirtualRepoNodes(VirtualRepo virtualRepo, List<BaseNode> nodes) {
        if (! ConstantValues.displayIconsOnVirtualReposEnabled.getBoolean()) {
            return;
        }
        var packageType = ((VirtualRepoConfig)virtualRepo.getRepoConfig()).getPackageType();
        if (!isRelevantPathForIcon(packageType)) {
            return;
        }
        nodes.forEach(node -> setIconOnVirtualNode(virtualRepo, node));
    }

    private void setIconOnVirtualNode(VirtualRepo virtualRepo, BaseNode node) {
        var repoPath = node.getRepoPath();
        // A virtual node's path is first resolved to the real repository item behind it, and that
        // item's path is checked for the icon. Nodes that resolve to nothing keep their icon; the
        // wrapper returns null because no result is used.
        ReposItemsThreadLocalCacheService.wrap(repoPath.getRepoKey(), () -> {
            Optional.ofNullable(virtualRepo.getVirtualRepoItem(repoPath))
                    .map(VirtualRepoItem::getItemInfo)
                    .map(ItemInfo::getRepoPath)
                    .ifPresent(realRepoPath -> updateNodeIconIfNeeded(node, realRepoPath));
            return null;
        });
    }

    private void updateNodeIconIfNeeded(BaseNode node, RepoPath repoPath) {
        // A Docker manifest icon takes precedence and stops further checks. Otherwise the Conan
        // check runs, then the Nix check, which overwrites the Conan icon if both match.
        var dockerIconType = this.nodeRepoTypeHelper.getDockerManifestIconType(repoPath);
        if (dockerIconType.isPresent()) {
            node.setIcon(dockerIconType.get());
            return;
        }

        if (this.nodeRepoTypeHelper.isConanReferenceFolder(repoPath)) {
            node.setIcon(RepoType.Conan.getType());
        }
        if (this.nodeRepoTypeHelper.isNixReferenceFolder(repoPath)) {
            node.setIcon(RepoType.Nix.getType());
        }
    }

}
