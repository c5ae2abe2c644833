/*
 * Handles the empty query-parameter key and returns plain repository keys wrapped in
 * RepositoriesData. When local=true, only local and federated repositories are searched; otherwise
 * remote ones are included too. A key is kept if the caller can either read from or deploy to it.
 */
package org.talleto.ui.rest.service.utils.repositories.repodata;

import static org.talleto.repo.RepoDetailsType.FEDERATED;
import static org.talleto.repo.RepoDetailsType.LOCAL;
import static org.talleto.repo.RepoDetailsType.REMOTE;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.ui.rest.model.utils.repositories.RepositoriesData;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class DefaultRequestHandler<T> extends AbstractGetRepositoriesDataHandler<T> {
    /**
     * Empty string returned by getHandledQueryParam as this handler's key.
     */
    static final String NO_QUERY_PARAM = "";
    private static final String LOCAL_QUERY_PARAM = "local";

    @Override
    protected void handle(ArtifactoryRestRequest<T> request, RestResponse response, String projectKey) {
        RepositoriesData repositoriesData = new RepositoriesData();
        // A missing value, or anything other than "true" in any letter case, gives false, which
        // includes remote repositories.
        boolean localOnly = Boolean.parseBoolean(request.getQueryParamByKey(LOCAL_QUERY_PARAM));
        String keySearch = getKeySearch(request);
        Comparator<RepoConfig> comparator = getRepoConfigComparator(request, keySearch);
        long limit = getLimit(request);
        Set<RepoDetailsType> repoTypes = localOnly
                ? Set.of(LOCAL, FEDERATED)
                : Set.of(LOCAL, FEDERATED, REMOTE);

        // Sorting happens before mapping to keys because the comparator works on RepoConfig. The
        // permission filter runs before limit, so the limit counts only keys the caller may read
        // or deploy.
        List<String> repoKeys = repoService.getRepoConfigsBySearchPattern
                        (repoTypes, projectKey, keySearch)
                .stream()
                .sorted(comparator)
                .map(RepoConfig::getKey)
                .filter(this::hasReadOrDeployPermission)
                .limit(limit)
                .toList();

        repositoriesData.setRepoList(repoKeys);
        response.iModel(repositoriesData);
    }

    /**
     * The path is built from the key alone. Deploy is checked only when read access is denied.
     */
    private boolean hasReadOrDeployPermission(String repoKey) {
        RepoPath repoPath = RepoPathFactory.create(repoKey);
        return authorizationService.canRead(repoPath) || authorizationService.canDeploy(repoPath);
    }

    @Override
    public String getHandledQueryParam() {
        return NO_QUERY_PARAM;
    }
}
