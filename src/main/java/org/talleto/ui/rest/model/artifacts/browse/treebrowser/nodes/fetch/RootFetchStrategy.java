package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch;

import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.talleto.model.RepoConfig;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.TreeFilter;

/**
 * Order and page size of one repository group at the root level.
 */
public final class RootFetchStrategy {

    private RootFetchStrategy() {
    }

    /**
     * The group's repositories sorted by key, ignoring case.
     */
    public static List<RepoConfig> sortAndGetRepoConfigs(List<RepoConfig> repoConfigs) {
        return repoConfigs.stream().sorted(Comparator.comparing(RepoConfig::getKey, String.CASE_INSENSITIVE_ORDER)).toList();
    }

    /**
     * Widens the limit so that the repository to show in the tree is on the page.
     */
    public static Integer adjustLimitInCaseShowRepoInTree(TreeFilter treeFilter, List<RepoConfig> repoConfigs, int limit) {
        if (treeFilter == null || StringUtils.isBlank(treeFilter.getShowRepoInTree())) {
            return limit;
        }
        int index = repoConfigs.stream().map(RepoConfig::getKey).toList().indexOf(treeFilter.getShowRepoInTree());
        return Math.max(limit, index + 1);
    }
}
