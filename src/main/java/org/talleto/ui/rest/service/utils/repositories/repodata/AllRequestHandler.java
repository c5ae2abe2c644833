/*
 * Serves the "all" query parameter. It lists local, remote and release-bundle repositories that
 * match keySearch, each as a RepoKeyType labelled with a type.
 */
package org.talleto.ui.rest.service.utils.repositories.repodata;

import static org.talleto.repo.RepoDetailsType.LOCAL;
import static org.talleto.repo.RepoDetailsType.RELEASE_BUNDLE;
import static org.talleto.repo.RepoDetailsType.REMOTE;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.talleto.model.RepoConfig;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.ui.rest.model.utils.repositories.RepoKeyType;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class AllRequestHandler<T> extends AbstractGetRepositoriesDataHandler<T> {
    private static final String ALL_QUERY_PARAM = "all";

    @Override
    protected void handle(ArtifactoryRestRequest<T> request, RestResponse response, String projectKey) {
        String keySearch = getKeySearch(request);
        Comparator<RepoConfig> comparator = getRepoConfigComparator(request, keySearch);
        // Matching on the search pattern and the project key happens inside the repository
        // service.
        List<RepoConfig> repoConfigs = repoService.getRepoConfigsBySearchPattern
                (Set.of(LOCAL, REMOTE, RELEASE_BUNDLE),
                        projectKey, keySearch);
        long limit = getLimit(request);

        // The steps run as sort, then the read-permission filter, then mapping, then limit.
        // Because of this order, the limit counts only readable repositories, taken in comparator
        // order. With limit 3 and five matches of which two are unreadable, the first three
        // readable ones are returned.
        List<RepoKeyType> repoKeyTypeList = repoConfigs.stream()
                .sorted(comparator)
                .filter(this::hasReadPermission)
                .map(this::mapToRepoKeyType)
                .limit(limit)
                .toList();
        response.iModelList(repoKeyTypeList);
    }

    private RepoKeyType mapToRepoKeyType(RepoConfig repoConfig) {
        // A local repository is labelled with its package type. Any other repository gets "remote"
        // if it is REMOTE and "releaseBundles" otherwise, which for the types queried above means
        // RELEASE_BUNDLE.
        if (repoConfig.getRepoType() == LOCAL) {
            return new RepoKeyType(repoConfig.getPackageType(), repoConfig.getKey());
        } else {
            return new RepoKeyType(
                    repoConfig.getRepoType() == REMOTE ? "remote" : "releaseBundles",
                    repoConfig.getKey());
        }
    }

    @Override
    public String getHandledQueryParam() {
        return ALL_QUERY_PARAM;
    }
}
