/*
 * Serves one page of tree-browser children for a repository node. It turns the deserialized
 * continuation DTO into an ArtifactFilter and hands that to ArtifactFetchService.
 * fetchItemTypeData first clamps the page limit and tags the current activity. It then uses either
 * the stream-based fetch or a bulk strategy, chosen by whether mustInclude is set. The DTO must be
 * set before fetchItemTypeData or isArchiveExpandRequest is called.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.google.common.annotations.VisibleForTesting;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.activity.CurrentActivity;
import org.talleto.api.config.CentralConfigService;
import org.talleto.api.context.ArtifactoryContext;
import org.talleto.api.context.ContextHelper;
import org.talleto.common.ConstantValues;
import org.talleto.descriptor.config.MutableCentralConfigDescriptor;
import org.talleto.rest.common.model.RestModel;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch.ArtifactsFetchBulkStrategy;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch.ArtifactsFetchDirectBulkStrategy;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch.ArtifactsFetchStrategy;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.service.ArtifactFetchService;
import org.talleto.ui.rest.model.continuous.dtos.ContinueArtifactsDto;
import org.talleto.ui.rest.model.continuous.translators.ContinueArtifactsTranslator;
import org.jfrog.commons.continues.ContinueResult;

/**
 * Supplies strategy for large parent repos (remote, local, etc.)
 */
@Slf4j
@JsonTypeName("paginatedJunction")
public class PaginatedJunctionNode implements RestTreeNode {
    /**
     * The only repo types whose archive nodes may be expanded; see isArchiveExpandRequest.
     */
    private static final Set<String> LOCAL_FEDERATED_CACHED_REPOS = Set.of("local", "cached", "federated",
            "supportBundles", "distribution", "releaseBundles");

    @Getter
    private final ArtifactFetchService artifactFetchService;
    private final CentralConfigService centralConfigService;
    /**
     * These fields are unwrapped into this node's JSON. The DTO stays null until set, and both
     * fetchItemTypeData and isArchiveExpandRequest dereference it.
     */
    @Setter
    @JsonUnwrapped
    private ContinueArtifactsDto continueArtifactsDto;

    /**
     * Services are resolved from the current application context rather than injected, so a
     * context must be available when the node is constructed.
     */
    public PaginatedJunctionNode() {
        ArtifactoryContext context = ContextHelper.get();
        artifactFetchService = context.beanForType(ArtifactFetchService.class);
        centralConfigService = context.beanForType(CentralConfigService.class);
    }

    @Override
    public ContinueResult<? extends RestModel> fetchItemTypeData(boolean isCompact, boolean isArchiveRequest) {
        // This mutates the DTO itself, so the clamped limit is what the translator copies into the
        // filter.
        addLimitIfNeeded(continueArtifactsDto);
        ArtifactFilter artifactFilter = ContinueArtifactsTranslator.toContinueArtifactFilter(continueArtifactsDto);
        // Records the lowercased package type, for example Docker becomes docker. A null or empty
        // package type skips this.
        if (StringUtils.isNotEmpty(artifactFilter.getRepoPkgType())) {
            CurrentActivity.PACKAGE.put(artifactFilter.getRepoPkgType().toLowerCase());
        }
        if (StringUtils.isNotEmpty(artifactFilter.getMustInclude())) {
            CurrentActivity.GROUP.put("browse/showInTree");
        }
        if (ConstantValues.treeBrowserStreamEnabled.getBoolean()) {
            return artifactFetchService.fetchItemsStreamBased(artifactFilter, isCompact, isArchiveRequest);
        } else {
            ArtifactsFetchStrategy<?> artifactsFetchStrategy = chooseStrategy(artifactFilter, isCompact);
            return artifactFetchService.fetchItems(artifactsFetchStrategy, artifactFilter, isCompact, isArchiveRequest);
        }
    }

    private void addLimitIfNeeded(ContinueArtifactsDto continueArtifactsDto) {
        // A null, zero, negative or over-uiItemsBrowserPagingLimit value falls back to the
        // configured items browser paging size. For example, with a limit constant of 1000, a
        // request for 5000 gets the configured size, while 500 is kept.
        if (continueArtifactsDto.getLimit() == null ||
                continueArtifactsDto.getLimit() <= 0 ||
                continueArtifactsDto.getLimit() > ConstantValues.uiItemsBrowserPagingLimit.getInt()) {
            MutableCentralConfigDescriptor mutableDescriptor = centralConfigService.getMutableDescriptor();
            continueArtifactsDto.setLimit((long) mutableDescriptor.getItemsBrowserPagingSize());
        }
    }

    @VisibleForTesting
    ArtifactsFetchStrategy<BaseNode> chooseStrategy(ArtifactFilter artifactFilter, boolean isCompact) {
        // A non-blank mustInclude selects the direct bulk strategy for that name. A
        // whitespace-only value passes the isNotEmpty check in fetchItemTypeData but still gets
        // the plain bulk strategy here.
        String nodeName = artifactFilter.getMustInclude();
        boolean isDirectFetch = StringUtils.isNotBlank(nodeName);

        if (isDirectFetch) {
            return new ArtifactsFetchDirectBulkStrategy(nodeName, isCompact);
        }

        return new ArtifactsFetchBulkStrategy();
    }

    @Override
    public boolean isArchiveExpandRequest() {
        // This is true only for a non-folder archive in one of the listed repo types. For example,
        // an archive in a repo of type remote yields false.
        return isLocalFederatedOrCachedRepo() && !continueArtifactsDto.isFolder() && continueArtifactsDto.isArchive();
    }

    private boolean isLocalFederatedOrCachedRepo() {
        return LOCAL_FEDERATED_CACHED_REPOS.contains(continueArtifactsDto.getRepoType());
    }
}
