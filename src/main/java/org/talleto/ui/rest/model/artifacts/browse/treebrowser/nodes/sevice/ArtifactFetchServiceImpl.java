/*
 * Builds the children of one tree-browser path as sorted nodes and hands them to a fetch strategy
 * for paging. fetchItems picks the data source: archive entries, or the browsing service for
 * remote and virtual repositories, or the repository service for any other type. The children
 * become FolderNode, FileNode or virtual/remote node types, are sorted, and then paged. When
 * compaction is requested, the folders on the page may be merged with their descendants. The
 * injected services are kept in final fields, and the helper and comparator are built once per
 * instance and shared by every call.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.sevice;

import java.util.List;

import javax.annotation.Nonnull;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.addon.AddonsManager;
import org.talleto.api.repo.BaseBrowsableItem;
import org.talleto.api.repo.BrowsableItemCriteria;
import org.talleto.api.repo.RepositoryBrowsingService;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.AuthorizationService;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.fs.FolderInfo;
import org.talleto.fs.ItemInfo;
import org.talleto.mime.MimeType;
import org.talleto.mime.NamingUtils;
import org.talleto.repo.InternalRepoPathFactory;
import org.talleto.repo.RepoPath;
import org.talleto.rest.common.model.RestModel;
import org.talleto.storage.fs.service.PropertiesService;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.ArtifactFilter;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.BaseNode;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.FileNode;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.FolderNode;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.NodeComparator;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.NodeRepoTypeHelper;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.VirtualRemoteFileNode;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.VirtualRemoteFolderNode;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.archive.ArchiveEntriesTree;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch.ArtifactsFetchStrategy;
import org.talleto.ui.utils.BrowseUtils;
import org.jfrog.commons.continues.ContinueResult;
import org.jfrog.commons.continues.util.PagingUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service("legacyArtifactFetchServiceImpl")
public class ArtifactFetchServiceImpl implements ArtifactFetchService {

    /**
     * Used only to stop compaction at Conan reference folders.
     */
    private final NodeRepoTypeHelper nodeRepoTypeHelper;
    private final RepositoryBrowsingService repositoryBrowsingService;
    private final RepositoryService repoService;
    private final AuthorizationService authorizationService;
    /**
     * Every child list is sorted with this comparator before paging, so repeated calls see the
     * same order.
     */
    private final NodeComparator nodeComparator;

    public ArtifactFetchServiceImpl(RepositoryBrowsingService repositoryBrowsingService,
                                    RepositoryService repoService,
                                    AuthorizationService authorizationService,
                                    AddonsManager addonsManager,
                                    PropertiesService propertiesService
    ) {
        this.repositoryBrowsingService = repositoryBrowsingService;
        this.repoService = repoService;
        this.authorizationService = authorizationService;
        // Built here from the injected services rather than injected itself.
        this.nodeRepoTypeHelper = new NodeRepoTypeHelper(addonsManager, repoService, propertiesService);
        this.nodeComparator = new NodeComparator();
    }

    @Override
    @Nonnull
    public ContinueResult<? extends RestModel> fetchItems(ArtifactsFetchStrategy artifactsFetchStrategy,
                                                          ArtifactFilter artifactFilter,
                                                          boolean isCompact,
                                                          boolean isArchiveRequest) {
        log.debug("Fetching artifacts under the path {}.", artifactFilter.getPath());

        // Archive requests skip listing, paging and compaction entirely.
        if (isArchiveRequest) {
            return new ArchiveEntriesTree().buildChildren(artifactFilter.getRepoKey(), artifactFilter.getPath());
        }

        List<BaseNode> nodes = getChildren(artifactFilter);

        // The full child list is built first, and paging is then applied over it through the
        // strategy's fetch function.
        ContinueResult<BaseNode> result = PagingUtils.getPagingFromMultipleFunctions(artifactFilter,
                artifactsFetchStrategy.getFetchFunction(nodes));

        // Compaction mutates only the nodes on the returned page, not the page list itself.
        if (result.getData() != null && isCompact) {
            compactFolders(result.getData());
        }

        // The continue state is read as a number; when it is missing or equals the child count,
        // e.g. "50" for 50 children, it is replaced by "-1" because the listing end has been
        // reached.
        if (result.getContinueState() == null || Long.parseLong(result.getContinueState()) == nodes.size()) {
            result.setContinueState("-1");
        }

        log.debug("{} artifacts fetched. continue state was set to: '{}'",
                result.getData() == null ? 0 : result.getData().size(), result.getContinueState());
        return result;
    }

    @Nonnull
    private List<BaseNode> getChildren(ArtifactFilter artifactFilter) {
        // Only "remote" and "virtual" use the browsing service; any other type, including local
        // and federated, is listed through the repository service.
        String repoType = artifactFilter.getRepoType();
        List<BaseNode> children;
        if (repoType.equals("remote") || repoType.equals("virtual")) {
            children = handleRemoteOrVirtual(artifactFilter);
        } else {
            children = handleLocalOrFederated(artifactFilter);
        }

        return children;
    }

    private void compactFolders(List<BaseNode> children) {
        children.stream()
                .filter(FolderNode.class::isInstance)
                .forEach(this::compactFolder);
    }

    @Nonnull
    private List<BaseNode> handleLocalOrFederated(ArtifactFilter artifactFilter) {
        RepoPath repositoryPath = InternalRepoPathFactory.create(artifactFilter.getRepoKey(), artifactFilter.getPath());

        // Children are listed from storage, then filtered by package type, with the caller's
        // manage permission on this path passed to the filter.
        List<ItemInfo> items = repoService.getChildren(repositoryPath);
        boolean canManage = authorizationService.canManage(repositoryPath);
        items = BrowseUtils.filterItemsIfNeeded(items, artifactFilter.getRepoPkgType(), canManage);

        return populateChildData(artifactFilter, items);
    }

    @Nonnull
    private List<BaseNode> handleRemoteOrVirtual(ArtifactFilter artifactFilter) {
        // The extra true argument marks the path as a folder path when building it for the
        // browsing criteria.
        RepoPath virtualRepoPath = InternalRepoPathFactory.create(artifactFilter.getRepoKey(), artifactFilter.getPath(), true);
        BrowsableItemCriteria criteria = getBrowsableItemCriteria(virtualRepoPath);
        // Any type other than "virtual" reaching here is treated as remote.
        List<BaseBrowsableItem> currChildren = artifactFilter.getRepoType().equals("virtual") ?
                repositoryBrowsingService.getVirtualRepoBrowsableChildren(criteria) :
                repositoryBrowsingService.getRemoteRepoBrowsableChildren(criteria);

        // Checksum items are removed both through the criteria and by this filter, and internal
        // metadata is filtered according to manage permission.
        currChildren = BrowseUtils.filterChecksums(currChildren);
        boolean canManage = authorizationService.canManage(virtualRepoPath);
        currChildren = BrowseUtils.filterInternalMetadata(currChildren, canManage);

        return populateRemoteData(artifactFilter, currChildren);
    }

    @Nonnull
    private BrowsableItemCriteria getBrowsableItemCriteria(RepoPath repositoryPath) {
        // Checksums are excluded at the source so they never become nodes.
        return new BrowsableItemCriteria.Builder(repositoryPath).includeChecksums(false).build();
    }

    @Nonnull
    private List<BaseNode> populateChildData(ArtifactFilter artifactFilter, List<ItemInfo> items) {
        // An item is kept only if the repository service accepts its path or the caller can
        // annotate it; the survivors are mapped to nodes, sorted, and returned as a list.
        return items.stream()
                .filter(pathItem -> {
                    RepoPath repoPath = pathItem.getRepoPath();
                    return repoService.isLocalFederatedOrCachedRepoPathAcceptedOrCanAnnotate(repoPath);
                })
                .map(pathItem -> getChildItem(
                        artifactFilter,
                        pathItem,
                        pathItem.getRelPath(),
                        pathItem.getRepoPath()
                ))
                .sorted(nodeComparator)
                .toList();
    }

    @Nonnull
    private List<BaseNode> populateRemoteData(ArtifactFilter artifactFilter, List<BaseBrowsableItem> items) {
        String repoType = artifactFilter.getRepoType();
        String repoPkgType = artifactFilter.getRepoPkgType();

        return items.stream()
                .map(pathItem -> getRemoteChildItem(
                        pathItem,
                        repoType,
                        repoPkgType
                ))
                .sorted(nodeComparator)
                .toList();
    }

    @Nonnull
    private BaseNode getChildItem(ArtifactFilter artifactFilter, ItemInfo pathItem, String relativePath, RepoPath repoPath) {
        BaseNode child;
        // Folders are cast to FolderInfo, which assumes isFolder() items are FolderInfo instances.
        if (pathItem.isFolder()) {
            child = new FolderNode((FolderInfo) pathItem, pathItem.getName(), artifactFilter.getRepoType());
        } else {
            // The MIME type derived from the relative path decides whether the file node is marked
            // as an archive that can be browsed.
            MimeType mimeType = NamingUtils.getMimeType(relativePath);
            child = new FileNode(repoPath, pathItem.getName(), artifactFilter.getRepoType(),
                    RepoType.fromType(artifactFilter.getRepoPkgType()), mimeType.isArchive());
        }
        return child;
    }

    /**
     * For a folder whose repo type is neither "virtual" nor "remote" this returns null; within
     * this class it is only reached from the remote/virtual branch.
     */
    protected BaseNode getRemoteChildItem(BaseBrowsableItem pathItem, String repoType, String repoPkgType) {
        BaseNode child = null;
        if (pathItem.isFolder()) {
            if (repoType.equals("virtual")) {
                child = createVirtualFolderNode(pathItem, repoType);
            } else if (repoType.equals("remote")) {
                child = createRemoteFolderNode(pathItem, repoType);
            }
        } else {
            MimeType mimeType = NamingUtils.getMimeType(pathItem.getRelativePath());
            child = new VirtualRemoteFileNode(pathItem,
                    pathItem.getName(),
                    repoType,
                    RepoType.fromType(repoPkgType),
                    mimeType.isArchive());
        }
        return child;
    }

    @Nonnull
    private BaseNode createRemoteFolderNode(BaseBrowsableItem pathItem, String repoType) {
        // Strips a trailing "-cache" so the folder path uses the remote repository key, e.g.
        // "libs-remote-cache" becomes "libs-remote"; keys without the suffix are unchanged.
        String repoKey = StringUtils.removeEnd(pathItem.getRepoKey(), "-cache");
        RepoPath repositoryPath = InternalRepoPathFactory.create(repoKey, pathItem.getRepoPath().getPath(), true);
        return new VirtualRemoteFolderNode(
                repositoryPath,
                pathItem,
                pathItem.getName(),
                repoType);
    }

    @Nonnull
    private BaseNode createVirtualFolderNode(BaseBrowsableItem pathItem, String repoType) {
        // Virtual folders keep the item's own repo path unchanged.
        return new VirtualRemoteFolderNode(
                pathItem.getRepoPath(),
                pathItem,
                pathItem.getName(),
                repoType);
    }

    /**
     * Merges a folder with its chain of next children for as long as fetchNextChild returns one.
     * Each step takes over the next folder's repo path and appends its name, so a chain a, b, c
     * becomes "a/b/c" with c's path. The Conan check runs on the folder's current (already
     * updated) path, so the chain stops right after absorbing a Conan reference folder or
     * immediately if the start folder is one. When no merge happens, compacted stays unset and the
     * text is rewritten unchanged.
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

    /**
     * The Conan reference check is the only reason to stop compaction early.
     */
    private boolean shouldNotBeCompacted(RepoPath repoPath) {
        return nodeRepoTypeHelper.isConanReferenceFolder(repoPath);
    }

}
