/*
 * Lists the children of a repository folder for native browsing. It picks the remote, local (also
 * federated or cached) or virtual browsing call according to which descriptor lookup matches the
 * repo key. There are two listing paths. fetchItems streams children into a bounded priority queue
 * to cut out one page and computes a numeric continue state. getItems and getItemsPage load the
 * full list, drop checksum and internal metadata entries as configured, sort it folders first and
 * then by name, and page it. Subclasses use the challenge helpers to turn an empty anonymous
 * listing into a 401, and checkForSpecificCases to decide whether a missing item is rethrown.
 */
package org.talleto.ui.rest.service.artifacts.browse.generic;

import com.google.common.collect.Lists;

import jakarta.servlet.http.HttpServletResponse;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.talleto.addon.AddonsManager;
import org.talleto.addon.CoreAddons;
import org.talleto.api.config.CentralConfigService;
import org.talleto.api.context.ContextHelper;
import org.talleto.api.repo.BaseBrowsableItem;
import org.talleto.api.repo.BrowsableItemCriteria;
import org.talleto.api.repo.RepositoryBrowsingService;
import org.talleto.api.repo.RootNodesFilterResult;
import org.talleto.api.repo.exception.ItemNotFoundRuntimeException;
import org.talleto.api.security.AuthorizationService;
import org.talleto.api.security.SecurityService;
import org.talleto.common.ConstantValues;
import org.talleto.md.Properties;
import org.talleto.model.RepoConfig;
import org.talleto.model.VirtualRepoConfig;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.talleto.repo.service.InternalRepositoryService;
import org.talleto.repo.virtual.VirtualRepo;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.NativeNodeFilter;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch.NativeArtifactsFetchBulkStrategy;
import org.talleto.ui.utils.BrowseUtils;
import org.talleto.util.PackageTypeConfigFields;
import org.jfrog.commons.continues.ContinueResult;
import org.jfrog.commons.continues.util.PagingUtils;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base class for services that list the contents of repository folders for native browsing.
 */
@Slf4j
public abstract class BaseBrowseNativeService implements RestService<String> {
    /**
     * Continue-state sentinels. NO_MORE_ITEMS means the listing ended within the requested page,
     * and REACHED_LIMIT means the configured tree-browser stream size limit was hit. Any
     * non-negative state is the index to resume from.
     */
    private static final int NO_MORE_ITEMS = -1;
    private static final int REACHED_LIMIT = -2;

    /**
     * Realm name placed in the Basic WWW-Authenticate challenge header that
     * setResponseToHttpChallenge writes.
     */
    public static final String REALM = "Artifactory Realm";
    public static final String ATTR_ARTIFACTORY_REPOSITORY_PATH = "artifactory.repository_path";
    public static final String ATTR_ARTIFACTORY_REQUEST_PROPERTIES = "artifactory.request_properties";
    /**
     * The English locale keeps the month abbreviations in this day-month-year hour:minute pattern
     * independent of the server's default locale.
     */
    protected static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("dd-MMM-yyyy HH:mm").withLocale(Locale.ENGLISH);
    /**
     * One comparator is shared by the stream path and the list path, so pages and full listings
     * sort identically.
     */
    private final ItemInfoComparator itemInfoComparator = new ItemInfoComparator();
    public String head;
    protected List<? extends BaseBrowsableItem> items;
    protected int columnSize;
    protected boolean printParent;

    @Autowired
    protected InternalRepositoryService repositoryService;
    @Autowired
    protected RepositoryBrowsingService repoBrowsingService;
    @Autowired
    protected AuthorizationService authorizationService;
    @Autowired
    protected SecurityService securityService;
    @Autowired
    CentralConfigService centralConfigService;

    /**
     * Handles a local repository by updating the state of the nodes queue.
     */
    private static void handleLocalRepo(Stream<? extends BaseBrowsableItem> browsableItems,
                                        PriorityQueue<BaseBrowsableItem> nodesQueue,
                                        int maxArtifactsToFetch) {
        // The queue's head is the item that sorts last, because the queue uses the reversed
        // comparator. Polling whenever the size exceeds maxArtifactsToFetch + 1 therefore drops
        // the current last item and keeps the first maxArtifactsToFetch + 1 items in sort order.
        // Example: with max 2 and items c, a, d, b, polling d leaves a, b, c. The one extra item
        // shows that more items follow.
        browsableItems.forEach(item -> {
            if (nodesQueue.add(item)) {
                if (nodesQueue.size() > maxArtifactsToFetch + 1) {
                    nodesQueue.poll();
                }
            }
        });
    }

    /**
     * Handles a remote or virtual repository by updating the state of the nodes queue
     * while ensuring no duplicate item names are added.
     */
    private static void handleRemoteVirtualRepo(Stream<? extends BaseBrowsableItem> browsableItems,
                                                PriorityQueue<BaseBrowsableItem> nodesQueue,
                                                int maxArtifactsToFetch) {
        // Tracks the names already seen, so a name the stream delivers more than once is queued
        // only on its first occurrence.
        Set<String> nodesNames = new HashSet<>();
        browsableItems.forEach(node -> {
            if (nodesNames.contains(node.getName())) {
                return;
            }
            if (nodesQueue.add(node)) {
                if (nodesQueue.size() > maxArtifactsToFetch + 1) {
                    BaseBrowsableItem removed = nodesQueue.poll();
                    // The polled item's name is forgotten, so a later item with that name is no
                    // longer skipped by the check above.
                    nodesNames.remove(Objects.requireNonNull(removed).getName());
                }
            }
            nodesNames.add(node.getName());
        });
    }

    /**
     * Builds one page from the stream path. The queue keeps the first continueIndex + limit + 1
     * sorted children, all of them are returned, and the continue state tells the caller whether
     * and where to resume.
     */
    protected ContinueResult<? extends BaseBrowsableItem> fetchItems(NativeNodeFilter nativeNodeFilter) {
        String repoType = getRepoType(nativeNodeFilter.getRepoPath());

        BrowsableItemCriteria.Builder builder = new BrowsableItemCriteria.Builder(nativeNodeFilter.getRepoPath())
                .requestProperties(nativeNodeFilter.getRequestProps());
        builder.includeChecksums(!ConstantValues.uiHideChecksums.getBoolean());
        BrowsableItemCriteria criteria = builder.build();

        Stream<? extends BaseBrowsableItem> browsableItems = getBrowsableItemsStream(repoType, criteria, nativeNodeFilter);

        // Example: continueIndex 100 and limit 50 give maxArtifactsToFetch 150, so up to 151 items
        // are retained. Math.toIntExact throws ArithmeticException if the limit does not fit in an
        // int, and the outer cast narrows the sum to int.
        int maxArtifactsToFetch = (int) (nativeNodeFilter.getContinueIndex() + Math.toIntExact(nativeNodeFilter.getLimit()));
        PriorityQueue<BaseBrowsableItem> nodesQueue = getBrowsableItemsPage(repoType, browsableItems, maxArtifactsToFetch);

        // A priority queue iterates in heap order, not sort order, so the retained items are
        // sorted again before they are returned.
        List<? extends BaseBrowsableItem> nodes = nodesQueue.stream().sorted(itemInfoComparator).toList();

        int continueState = calculateContinueState(maxArtifactsToFetch, nodes);

        return new ContinueResult<>(String.valueOf(continueState), nodes);
    }

    /**
     * Returns a stream of the children of the requested path, according to the repository type.
     *
     * @param repoType            The type of repo to fetch items for
     * @param criteria            The criteria of the browsable items to fetch
     * @param nativeNodeFilter    The filter of the requested node
     * @return  A stream of the browsable items
     */
    Stream<? extends BaseBrowsableItem> getBrowsableItemsStream(String repoType,
                                                                        BrowsableItemCriteria criteria,
                                                                        NativeNodeFilter nativeNodeFilter) {
        // Each branch passes the filter's update flag and its root nodes filter result on to the
        // browsing service. The default branch is reached only with a type other than the three
        // that getRepoType returns.
        switch (repoType) {
            case "local" -> {
                return repoBrowsingService.getLocalRepoBrowsableChildrenStream(criteria,
                        nativeNodeFilter.isUpdateRootNodesFilterFlag(), nativeNodeFilter.getRootNodesFilterResult());
            }
            case "remote" -> {
                return repoBrowsingService.getRemoteRepoBrowsableChildrenStream(criteria,
                        nativeNodeFilter.isUpdateRootNodesFilterFlag(), nativeNodeFilter.getRootNodesFilterResult());
            }
            case "virtual" -> {
                return repoBrowsingService.getVirtualRepoBrowsableChildrenStream(criteria,
                        nativeNodeFilter.isUpdateRootNodesFilterFlag(), nativeNodeFilter.getRootNodesFilterResult());
            }
            default -> throw new IllegalArgumentException("Unknown repository type for repo key: " + repoType);
        }
    }

    /**
     * Method calls helper methods to handle page of browsable items and store it in a priority queue.
     *
     * @param repoType            The type of repo to fetch items for
     * @param browsableItems      The stream of browsable items
     * @param maxArtifactsToFetch The max item limit
     * @return A queue of browsable items
     */
    private PriorityQueue<BaseBrowsableItem> getBrowsableItemsPage(String repoType,
                                                                   Stream<? extends BaseBrowsableItem> browsableItems,
                                                                   int maxArtifactsToFetch) {
        // The reversed comparator makes the queue's head the item that sorts last, which is the
        // one evicted when the queue overflows.
        PriorityQueue<BaseBrowsableItem> nodesQueue = new PriorityQueue<>(itemInfoComparator.reversed());

        // Remote and virtual children go through name de-duplication, while any other type is
        // queued as it comes.
        if ("remote".equals(repoType) || "virtual".equals(repoType)) {
            handleRemoteVirtualRepo(browsableItems, nodesQueue, maxArtifactsToFetch);
        } else {
            handleLocalRepo(browsableItems, nodesQueue, maxArtifactsToFetch);
        }
        return nodesQueue;
    }

    /**
     * Lookup order matters: a key is tested as remote first, then as local, federated or cached,
     * and as virtual only if neither matched. A key that matches none of them throws
     * IllegalArgumentException.
     */
    protected String getRepoType(RepoPath repoPath) {
        String repoKey = repoPath.getRepoKey();
        if (repositoryService.remoteRepoDescriptorByKey(repoKey) != null) {
            return "remote";
        } else if (repositoryService.localFederatedCachedRepoDescriptorByKey(repoKey) != null) {
            return "local";
        } else if (repositoryService.virtualRepoDescriptorByKey(repoKey) != null) {
            return "virtual";
        } else {
            throw new IllegalArgumentException("Unknown repository type for repo key: " + repoKey);
        }
    }

    /**
     * Get all named items inside the requested path. Assuming the path points to a directory (though we are not doing an explicit check for this)
     *
     * @param repoPath                path to list contents.
     * @param requestProps            The request properties
     */
    protected List<? extends BaseBrowsableItem> getItems(RepoPath repoPath,
                                              Properties requestProps,
                                              RootNodesFilterResult rootNodesFilterResult) {
        // Only anonymous callers set the flag that lets the browsing service update
        // rootNodesFilterResult. The challenge check later reads that object's
        // isAllItemNodesCanRead value.
        boolean updateRootNodesFilterFlag = securityService.isAnonymous();
        List<? extends BaseBrowsableItem> items = getBrowsableItemsList(repoPath, requestProps, rootNodesFilterResult, updateRootNodesFilterFlag);
        // Callers get the list sorted folders first and then by name, ignoring case.
        items.sort(itemInfoComparator);

        return items;
    }

    /**
     * Get a page worth of named items inside the requested path.
     */
    protected ContinueResult<? extends BaseBrowsableItem> getItemsPage(NativeNodeFilter nativeNodeFilter,
                                                                       NativeArtifactsFetchBulkStrategy nativeArtifactsFetchBulkStrategy) {
        List<? extends BaseBrowsableItem> browsableItems = getBrowsableItemsList(
                nativeNodeFilter.getRepoPath(), nativeNodeFilter.getRequestProps(),
                nativeNodeFilter.getRootNodesFilterResult(), nativeNodeFilter.isUpdateRootNodesFilterFlag());
        browsableItems.sort(itemInfoComparator);

        // The sorted list is handed to the bulk strategy's fetch function, and PagingUtils cuts
        // out the page the filter describes.
        ContinueResult<? extends BaseBrowsableItem> result = PagingUtils.getPagingFromMultipleFunctions(nativeNodeFilter,
                nativeArtifactsFetchBulkStrategy.getFetchFunction((List<BaseBrowsableItem>) browsableItems));
        // A missing continue state, or one equal to the list size, means the page reached the end
        // of the list, so it is replaced by NO_MORE_ITEMS. Example: 120 items with a returned
        // state of 120 gives -1.
        if (result.getContinueState() == null || Long.parseLong(result.getContinueState()) == browsableItems.size()) {
            result.setContinueState(String.valueOf(NO_MORE_ITEMS));
        }
        return result;
    }

    /**
     * The checks run in order. A result at or above treeBrowserStreamSizeLimit yields
     * REACHED_LIMIT, even if it also ended the listing. Fewer than maxArtifactsToFetch + 1 items
     * means the stream ran out, giving NO_MORE_ITEMS. Otherwise the extra item exists and
     * maxArtifactsToFetch is the resume index. Example with max 150 and a larger stream limit: 151
     * items give 150, and 90 items give -1.
     */
    private int calculateContinueState(int maxArtifactsToFetch, List<? extends BaseBrowsableItem> result) {
        if (result.size() >= ConstantValues.treeBrowserStreamSizeLimit.getInt()) {
            return REACHED_LIMIT;
        }
        if (result.size() < maxArtifactsToFetch + 1) {
            return NO_MORE_ITEMS;
        }
        return maxArtifactsToFetch;
    }

    private List<? extends BaseBrowsableItem> getBrowsableItemsList(RepoPath repoPath, Properties requestProps,
                                                                    RootNodesFilterResult rootNodesFilterResult,
                                                                    boolean updateRootNodesFilterFlag) {
        // Starts as an empty list, so a key that matches no descriptor yields an empty listing
        // rather than an exception.
        List<BaseBrowsableItem> items = Lists.newArrayList();
        BrowsableItemCriteria.Builder builder = new BrowsableItemCriteria.Builder(repoPath)
                .requestProperties(requestProps);
        boolean includeChecksums = !ConstantValues.uiHideChecksums.getBoolean();
        builder.includeChecksums(includeChecksums);
        BrowsableItemCriteria criteria = builder.build();

        // Same lookup order as getRepoType: remote first, then local, federated or cached, then
        // virtual.
        if (repositoryService.remoteRepoDescriptorByKey(repoPath.getRepoKey()) != null) {
            // Handling HTTP based Remote repo
            items = repoBrowsingService
                    .getRemoteRepoBrowsableChildren(criteria, updateRootNodesFilterFlag, rootNodesFilterResult);
        } else if (repositoryService.localFederatedCachedRepoDescriptorByKey(repoPath.getRepoKey()) != null) {
            // Local Repo (or Http caching Remote repo/federated repo)
            items = repoBrowsingService
                    .getLocalRepoBrowsableChildren(criteria, updateRootNodesFilterFlag, rootNodesFilterResult);
        } else if (repositoryService.virtualRepoDescriptorByKey(repoPath.getRepoKey()) != null) {
            // Virtual repo
            items = repoBrowsingService
                    .getVirtualRepoBrowsableChildren(criteria, updateRootNodesFilterFlag, rootNodesFilterResult);
        }

        // A null from the browsing service becomes an empty list before any filtering runs.
        if (items == null) {
            return Collections.emptyList();
        }

        // Checksum entries are dropped only when uiHideChecksums is set, matching the criteria
        // built above.
        if (!includeChecksums) {
            items = BrowseUtils.filterChecksums(items);
        }

        // Internal metadata entries are filtered by whether the caller can manage the path, so the
        // same folder may list differently for different users.
        boolean canManage = authorizationService.canManage(repoPath);
        items = BrowseUtils.filterInternalMetadata(items, canManage);

        return items;
    }

    /**
     * Returns true after writing a 401 with an error message when the listing is empty because of
     * missing read permission, and callers must then stop building a body. Native model requests
     * (isNativeModelRequest true) get neither the Basic challenge header nor the JSON content
     * type.
     */
    protected boolean setResponseToHttpChallenge(RepoPath repoPath, RootNodesFilterResult rootNodesFilterResult,
                                                 List<? extends BaseBrowsableItem> items, RestResponse<?> response,
                                                 boolean isNativeModelRequest) {
        // Check if the path is browsable by anyone, if not, throw an authentication challenge
        if (isItemListEmptyDueAnonymousMissingPermission(repoPath, rootNodesFilterResult, items)) {
            HttpServletResponse servletResponse = response.getServletResponse();
            // Setting the response header to a WWW-Authenticate to challenge the user of browsing request
            if (!isNativeModelRequest) {
                servletResponse.addHeader("WWW-Authenticate", "Basic realm=\"" + REALM + "\"");
                // set the expected response content type to json
                servletResponse.setContentType("application/json");
            }
            response.responseCode(HttpServletResponse.SC_UNAUTHORIZED);
            response
                    .error("Browse request for repo:path " + repoPath + " is forbidden for user 'anonymous'.");
            return true;
        }
        return false;
    }

    /**
     * Returns true if the item list is empty due to no read permissions for anonymous user.
     */
    protected boolean isItemListEmptyDueAnonymousMissingPermission(RepoPath repoPath,
                                                         RootNodesFilterResult rootNodesFilterResult,
                                                         List<? extends BaseBrowsableItem> items) {
        // An empty listing counts as a permission problem when the browsing service reported that
        // not every node was readable, or when the caller cannot read the path itself. A non-empty
        // listing never triggers it.
        return items.isEmpty() && (!rootNodesFilterResult.isAllItemNodesCanRead() ||
                !hasPermissionOnPath(repoPath));
    }

    protected boolean hasPermissionOnPath(RepoPath repoPath) {
        // For a virtual repo, read permission on the same path in any resolved local, federated or
        // remote member is enough. Any other repo is checked on the path directly.
        if (repositoryService.virtualRepoDescriptorByKey(repoPath.getRepoKey()) != null) {
            VirtualRepo virtualRepo = repositoryService.virtualRepositoryByKey(repoPath.getRepoKey());
            if (virtualRepo != null) {
                return Stream.of(virtualRepo.getResolvedLocalAndFederatedRepos(), virtualRepo.getResolvedRemoteRepos())
                        .flatMap(Collection::stream)
                        .anyMatch(repo ->
                                authorizationService.canRead(RepoPathFactory.create(repo.getKey(), repoPath.getPath())));
            } else {
                // A virtual descriptor without a resolved virtual repository grants no permission.
                return false;
            }
        } else {
            return authorizationService.canRead(repoPath);
        }
    }

    /**
     * Produces the text "<version> Server" from the core addon's browsing version.
     */
    protected String getAddressFooter() {
        StringBuilder addressBuilder = new StringBuilder();
        String versionInfo = getListBrowsingVersion();
        addressBuilder.append(String.format("%s Server", versionInfo));

        return addressBuilder.toString();
    }

    /**
     * Returns the version banner to be appended to the bottom of folder list pages.
     *
     * @see #getAddressFooter()
     */
    public String getListBrowsingVersion() {
        // The addons manager is looked up from the application context on each call.
        AddonsManager addons = ContextHelper.get().beanForType(AddonsManager.class);
        CoreAddons coreAddon = addons.addonByType(CoreAddons.class);
        return coreAddon.getListBrowsingVersion();

    }

    /**
     * Decides how a missing item is handled. It returns true after writing a 401 for an anonymous
     * caller on a virtual repo whose package config forces Maven authentication. It returns false
     * when the path may be a remote file or an archive inner path, so the caller can answer with a
     * childless model. Otherwise it rethrows the exception.
     */
    protected boolean checkForSpecificCases(RestResponse<?> response, RepoPath repoPath, ItemNotFoundRuntimeException e) {
        log.debug("", e);
        RepoConfig repoConfig = repositoryService.repoConfigByKey(repoPath.getRepoKey());
        // The config value is read as a String, and Boolean.parseBoolean treats a null value as
        // false.
        if (repoConfig instanceof VirtualRepoConfig
                && Boolean.parseBoolean((String) ((VirtualRepoConfig) repoConfig).getPackageTypeConfig()
                .get(PackageTypeConfigFields.FORCE_MAVEN_AUTHENTICATION.getKey())) && securityService.isAnonymous()) {
            response.responseCode(HttpServletResponse.SC_UNAUTHORIZED);
            response
                    .error("Browse request for repo:path " + repoPath + " is forbidden for user 'anonymous'.");
            return true;
        }
        if (!(isRemoteFileDownload(repoPath) || isArchiveDownload(repoPath))) {
            throw e;
        }
        return false;
    }

    /**
     * True whenever the key names an existing remote repository, whatever the path.
     */
    boolean isRemoteFileDownload(RepoPath repoPath) {
        return repositoryService.isRemoteRepoExist(repoPath.getRepoKey());
    }

    /**
     * Example: "lib/a.zip!/inner.txt" contains "!/" and counts as an archive path.
     */
    boolean isArchiveDownload(RepoPath repoPath) {
        // might be a zip file inner path
        return repoPath.getPath().contains("!/");
    }

    /**
     * Sorts items according to a certain order:
     * <p/>
     * Folders before files, then name sort.
     */
    private static class ItemInfoComparator implements Comparator<BaseBrowsableItem>, Serializable {

        @Override
        public int compare(BaseBrowsableItem o1, BaseBrowsableItem o2) {
            // The arguments are swapped so a folder (true) sorts before a file (false). With o1 a
            // folder and o2 a file, Boolean.compare(false, true) gives -1.
            int folderCmp = Boolean.compare(o2.isFolder(), o1.isFolder());
            if (folderCmp != 0) {
                return folderCmp;
            }

            // Names compare ignoring case, so "Beta" sorts after "alpha", and names that differ
            // only in case compare equal.
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    }
}
