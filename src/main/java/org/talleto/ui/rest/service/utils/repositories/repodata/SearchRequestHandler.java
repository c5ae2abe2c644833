/*
 * Answers the search query, autocomplete included, with the type and key of local and federated
 * repositories plus the entries that addLocalCacheRepoConfigs adds, within a project and a search
 * pattern. The inherited helpers supply the search text and the limit, and the overridden
 * comparator picks the ordering. The stream drops hidden repositories, sorts, checks read
 * permission and caps the count.
 */
package org.talleto.ui.rest.service.utils.repositories.repodata;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.talleto.model.LocalConfig;
import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.service.RepositoryConfigServiceHelper;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.ui.rest.model.utils.repositories.RepoKeyType;
import org.talleto.ui.rest.model.utils.repositories.RepositoriesData;
import org.springframework.stereotype.Component;

/**
 * Service to handle repositories data requests for queryParam: search,
 * including auto complete requests.
 */
@Slf4j
@Component
public class SearchRequestHandler<T> extends AbstractGetRepositoriesDataHandler<T> {
    private static final String SEARCH_QUERY_PARAM = "search";

    @Override
    public String getHandledQueryParam() {
        return SEARCH_QUERY_PARAM;
    }

    @Override
    public void handle(ArtifactoryRestRequest<T> request, RestResponse response, String projectKey) {
        RepositoriesData repositoriesData = new RepositoriesData();

        String keySearch = getKeySearch(request);
        Comparator<RepoConfig> comparator = getRepoConfigComparator(request, keySearch);

        List<RepoConfig> repoConfigs = repoService.getRepoConfigsBySearchPattern(Set.of(RepoDetailsType.LOCAL, RepoDetailsType.FEDERATED), projectKey, keySearch);
        // Appends to the list just fetched, so the added entries go through the same sort and
        // permission check.
        addLocalCacheRepoConfigs(repoConfigs, projectKey, keySearch);
        long limit = getLimit(request);

        // Every config that survives the filters must be a LocalConfig, or the cast throws
        // ClassCastException. The limit counts only readable repositories because it follows the
        // permission filter.
        List<RepoKeyType> repoKeyTypes = repoConfigs
                .stream()
                .filter(repoConfig -> !RepositoryConfigServiceHelper.isHiddenRepo(repoConfig.getKey()))
                .sorted(comparator)
                .filter(this::hasReadPermission)
                .map(LocalConfig.class::cast)
                .map(this::toRepoKeyType)
                .limit(limit)
                .toList();

        repositoriesData.setRepoTypesList(repoKeyTypes);
        response.iModel(repositoriesData);
    }

    @Override
    protected Comparator<RepoConfig> getRepoConfigComparator(ArtifactoryRestRequest<T> request, String keySearch) {
        // on autocomplete request we prefer to sort by keySearch, in other cases we prefer to sort by local or cache
        Comparator<RepoConfig> comparator;

        // Autocomplete orders by how each key matches keySearch. Otherwise non-cache local
        // repositories come first, then caches, and each group is ordered by key ignoring case.
        // For example, keys c, a-cache (a cache) and B give B, c, a-cache.
        if (isAutoComplete(request)) {
            comparator = SortStrategyFactory.getComparator(SortStrategyFactory.AUTO_COMPLETE_SORT, keySearch);
        } else {
            comparator = SortStrategyFactory.getComparator(SortStrategyFactory.LOCAL_CACHE_SORT);
        }
        return comparator;
    }

    private RepoKeyType toRepoKeyType(LocalConfig localConfig) {
        // A cache is reported with the remote type name instead of its own repository type.
        String type = localConfig.isCache() ?
                RepoDetailsType.REMOTE.typeNameLowercase() :
                localConfig.getRepoType().typeNameLowercase();
        return new RepoKeyType(type, localConfig.getKey());
    }
}
