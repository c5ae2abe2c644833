/*
 * Answers the permission query with the type and key of local, federated and remote repositories
 * that the caller may read, within a project and a search pattern. The inherited helpers supply
 * the search text, the ordering and the result limit. The repository service returns the matching
 * configs, and the stream then filters them, sorts them, checks read permission on each and caps
 * the count.
 */
package org.talleto.ui.rest.service.utils.repositories.repodata;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.service.RepositoryConfigServiceHelper;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.ui.rest.model.utils.repositories.RepoKeyType;
import org.talleto.ui.rest.model.utils.repositories.RepositoriesData;
import org.springframework.stereotype.Component;

/**
 * Service to handle repositories data requests for queryParam: permission
 */
@Slf4j
@Component
public class PermissionRequestHandler<T> extends AbstractGetRepositoriesDataHandler<T> {
    private static final String PERMISSION_QUERY_PARAM = "permission";

    @Override
    public void handle(ArtifactoryRestRequest<T> request, RestResponse response, String projectKey) {
        RepositoriesData repositoriesData = new RepositoriesData();

        String keySearch = getKeySearch(request);
        Comparator<RepoConfig> comparator = getRepoConfigComparator(request, keySearch);
        long limit = getLimit(request);

        // Info, release-bundle and hidden repositories are dropped before sorting. The limit comes
        // after the read check, so a limit of 10 returns up to 10 readable repositories even when
        // earlier matches were unreadable.
        List<RepoKeyType> repoKeyTypes = repoService
                .getRepoConfigsBySearchPattern(Set.of(RepoDetailsType.LOCAL, RepoDetailsType.FEDERATED,
                                RepoDetailsType.REMOTE),
                        projectKey, keySearch)
                .stream()
                .filter(repo -> !RepositoryConfigServiceHelper.isInfoRepo(repo.getPackageType()))
                .filter(repo -> !RepoType.ReleaseBundles.equals(repo.getPackageType()))
                .filter(repo -> !RepositoryConfigServiceHelper.isHiddenRepo(repo.getKey()))
                .sorted(comparator)
                .filter(this::hasReadPermission)
                .map(this::toRepoKeyType)
                .limit(limit)
                .toList();

        repositoriesData.setRepoTypesList(repoKeyTypes);
        // The model is set even when no repository passes the filters, so the response then
        // carries an empty list.
        response.iModel(repositoriesData);
    }

    private RepoKeyType toRepoKeyType(RepoConfig repoConfig) {
        // Reports the repository kind in lowercase, not the package type.
        return new RepoKeyType(repoConfig.getRepoType().typeNameLowercase(), repoConfig.getKey());
    }

    @Override
    public String getHandledQueryParam() {
        return PERMISSION_QUERY_PARAM;
    }
}
