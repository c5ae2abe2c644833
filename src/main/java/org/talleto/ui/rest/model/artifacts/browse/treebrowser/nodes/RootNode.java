/*
 * Serves one page of the tree's root level by chaining fetch functions in a fixed order. The
 * local, federated, remote and virtual groups come first, built from the repository configs,
 * followed by release bundles and four single system repositories. The paging library walks these
 * functions with a running index, so continueState is a position across the whole chain, and each
 * function states its size up front. The same tree filter feeds the descriptor filter, the system
 * repo service and the per-group page method.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;
import org.jfrog.commons.continues.ContinueIndexPage;
import org.jfrog.commons.continues.ContinueResult;
import org.jfrog.commons.continues.FetchFunction;
import org.jfrog.commons.continues.util.ContinueResultIndexUtils;
import org.jfrog.commons.continues.util.PagingUtils;
import org.talleto.api.config.RepositoryConfigService;
import org.talleto.api.context.ContextHelper;
import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoDetailsType;
import org.talleto.rest.common.model.RestModel;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch.DescriptorFilter;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch.RootFetchStrategy;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch.SystemRepoFetchService;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.repo.RepositoryNode;

/**
 * The root of the tree: one page of the repositories the user may see, grouped in the order of
 * RestTreeNode.getRepoOrder() and filtered as the tree filter asks.
 */
@Getter
@Setter
@JsonTypeName("root")
public class RootNode implements RestTreeNode {
    /**
     * Groups whose nodes are built here from sorted configs; the system groups are appended after
     * them.
     */
    private static final List<RepoDetailsType> GROUPS = List.of(RepoDetailsType.LOCAL, RepoDetailsType.FEDERATED,
            RepoDetailsType.REMOTE, RepoDetailsType.VIRTUAL);

    private TreeFilter treeFilter = new TreeFilter();
    /**
     * Decimal index into the combined chain. A blank value starts at 0, and a result without a
     * state comes back with "-1".
     */
    private String continueState;
    /**
     * Items per page; null, zero or a negative value falls back to the configured browser paging
     * size.
     */
    private Long limit;

    @Override
    public ContinueResult<? extends RestModel> fetchItemTypeData(boolean isCompact, boolean isArchiveRequest) {
        DescriptorFilter descriptorFilter = new DescriptorFilter(treeFilter);
        SystemRepoFetchService systemRepos = new SystemRepoFetchService(treeFilter, true, descriptorFilter);
        RepositoryConfigService configService = ContextHelper.get().getRepositoryConfigService();
        List<FetchFunction<RepositoryNode>> functions = new ArrayList<>();
        for (RepoDetailsType group : GROUPS) {
            // Each group is sorted by key, ignoring case, so that skip offsets refer to the same
            // order on every call.
            List<RepoConfig> sorted = RootFetchStrategy.sortAndGetRepoConfigs(configService.getRepoConfigsByType(group));
            // The size given to the function is the group's count before the descriptor filter is
            // applied.
            functions.add(new FetchFunction<>((skip, max) -> page(sorted, skip, max, descriptorFilter, group),
                    (long) sorted.size()));
        }
        long bundles = configService.getRepoConfigsByType(RepoDetailsType.RELEASE_BUNDLE).size();
        functions.add(new FetchFunction<>(systemRepos::getReleaseBundlesRepoNodes, bundles));
        // Each system repository counts as exactly one item in the chain.
        functions.add(new FetchFunction<>(systemRepos::getTrashRepo, 1L));
        functions.add(new FetchFunction<>(systemRepos::getSupportBundles, 1L));
        functions.add(new FetchFunction<>(systemRepos::getUsageRepo, 1L));
        functions.add(new FetchFunction<>(systemRepos::getLogShippingRepo, 1L));
        // A state that is not a number makes parseLong throw NumberFormatException.
        long index = StringUtils.isBlank(continueState) ? 0 : Long.parseLong(continueState);
        long pageSize = limit == null || limit <= 0 ? ContextHelper.get().getCentralConfig().getDescriptor()
                .getItemsBrowserPagingSize() : limit;
        ContinueResult<RepositoryNode> result = PagingUtils.getPagingFromMultipleFunctions(
                new ContinueIndexPage(index, pageSize), functions);
        // A null continue state is replaced by "-1", the same value ArchiveEntriesTree returns for
        // its single finished page.
        if (result.getContinueState() == null) {
            result.setContinueState("-1");
        }
        return result;
    }

    private ContinueResult<RepositoryNode> page(List<RepoConfig> sorted, int skip, int max,
            DescriptorFilter descriptorFilter, RepoDetailsType group) {
        // When showRepoInTree is set, the limit widens to reach that repo's position in this
        // group: with max 10 and the repo at index 24, adjusted becomes 25. A repo that is not in
        // this group gives index -1, and the limit stays as it is.
        int adjusted = RootFetchStrategy.adjustLimitInCaseShowRepoInTree(treeFilter, sorted, max);
        // Skipping happens before filtering, so skip counts sorted entries, including those the
        // filter rejects, while the limit counts only accepted entries.
        List<RepoConfig> page = sorted.stream().skip(skip).filter(descriptorFilter::accept).limit(adjusted).toList();
        List<RepositoryNode> nodes = page.stream()
                .map(r -> new RepositoryNode(r.getKey(), r.getPackageType(), group.typeName())).toList();
        // The library derives the next index from how far into sorted the last accepted entry
        // reached.
        return new ContinueResult<>(ContinueResultIndexUtils.getLastIndex(sorted, page, adjusted), nodes);
    }
}
