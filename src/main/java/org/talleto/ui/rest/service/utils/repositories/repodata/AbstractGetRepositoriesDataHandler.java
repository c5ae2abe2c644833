/*
 * Answers a request for repository data. The public handle(request, response) reads the project
 * key from the request and passes it to the subclass's three-argument handle. Subclasses build
 * their result from the helpers here: query parameters (limit, keySearch, autoCompletion), a
 * comparator chosen by autocomplete mode, and read or deploy permission checks on repository
 * configs. All four services arrive through the setter methods, so they stay null until the
 * container has called those setters.
 */
package org.talleto.ui.rest.service.utils.repositories.repodata;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.security.AuthorizationService;
import org.talleto.api.security.SecurityService;
import org.talleto.common.ConstantValues;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RepoConfig;
import org.talleto.projects.ProjectsService;
import org.talleto.repo.InternalRepoPathFactory;
import org.talleto.repo.service.InternalRepositoryService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.security.ArtifactoryPermission;
import org.talleto.ui.utils.RequestUtils;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
abstract class AbstractGetRepositoriesDataHandler<T> implements GetRepositoriesDataHandler<T> {
    /**
     * Query-parameter names read by getKeySearch, isAutoComplete and getLimit.
     */
    static final String AUTO_COMPLETION = "autoCompletion";
    static final String KEY_SEARCH = "keySearch";
    static final String LIMIT = "limit";

    AuthorizationService authorizationService;
    InternalRepositoryService repoService;
    SecurityService securityService;
    ProjectsService projectsService;

    @Override
    public void handle(ArtifactoryRestRequest<T> request, RestResponse response) {
        String projectKey = RequestUtils.getProjectKeyFromRequest(request);
        handle(request, response, projectKey);
    }

    protected abstract void handle(ArtifactoryRestRequest<T> request, RestResponse response, String projectKey);

    /**
     * Checks read access on the repository root path built from the config's key. Unlike
     * hasDeployPermission, this does not check for a null config.
     */
    protected boolean hasReadPermission(RepoConfig repoConfig) {
        return authorizationService.canRead(InternalRepoPathFactory.repoRootPath(repoConfig.getKey()));
    }

    protected boolean hasDeployPermission(RepoConfig repoConfig) {
        if (repoConfig == null) {
            return false;
        }

        // A real build-info repository is checked for build DEPLOY permission by its key, instead
        // of the path-based deploy check used for every other repository.
        if (repoConfig.isReal() && RepoType.BuildInfo.equals(repoConfig.getPackageType())) {
            return authorizationService.hasBuildPermission(repoConfig.getKey(), ArtifactoryPermission.DEPLOY);
        } else {
            // Deploy is checked on the path made from the repo key and an empty relative path.
            return authorizationService.canDeploy(InternalRepoPathFactory.create(repoConfig.getKey(), ""));
        }
    }

    /**
     * A non-blank parameter is parsed as given, so "25" gives 25 and a negative number is returned
     * unchanged. A missing or blank parameter falls back to the configured default.
     */
    protected long getLimit(ArtifactoryRestRequest<T> request) {
        String queryParamValue = request.getQueryParamByKey(LIMIT);
        if (StringUtils.isNotBlank(queryParamValue)) {
            return parseLimit(queryParamValue);
        }
        return getDefaultLimit();
    }

    private long parseLimit(String queryParamValue) {
        try {
            return Long.parseLong(queryParamValue);
        } catch (NumberFormatException e) {
            // Text that is not a number means no effective limit rather than an error; for example
            // "abc" gives Long.MAX_VALUE.
            return Long.MAX_VALUE;
        }
    }

    private long getDefaultLimit() {
        // A configured default of zero or less is treated as unlimited. For example 0 gives
        // Long.MAX_VALUE and 50 gives 50, so this method never returns a value of zero or below.
        long defaultLimit = ConstantValues.repoDataDefaultLimit.getLong();
        return defaultLimit > 0 ? defaultLimit : Long.MAX_VALUE;
    }

    /**
     * The value is returned as read. The local-cache filtering below treats a blank value as no
     * filter.
     */
    protected String getKeySearch(ArtifactoryRestRequest<T> request) {
        return request.getQueryParamByKey(KEY_SEARCH);
    }

    /**
     * Boolean.parseBoolean gives true only for "true", in any letter case, so a value such as
     * "yes" counts as false. A missing or blank parameter also gives false.
     */
    protected boolean isAutoComplete(ArtifactoryRestRequest<T> request) {
        String autoCompleteParam = request.getQueryParamByKey(AUTO_COMPLETION);
        if (StringUtils.isNotBlank(autoCompleteParam)) {
            try {
                return Boolean.parseBoolean(autoCompleteParam);
            } catch (Exception e) {
                log.warn("Failed to parse autoCompletion param: {}", autoCompleteParam);
                return false;
            }
        }
        return false;
    }

    protected void addLocalCacheRepoConfigs(
            List<RepoConfig> repoConfigs,
            String projectKey,
            String searchKey
    ) {
        // Appends the project's local cache configs that match the search to the caller's list, so
        // that list must be mutable. Duplicates already in the list are not removed.
        Set<RepoConfig> localCacheRepoConfigs = repoService.getLocalCacheRepoConfigsByProject(projectKey);

        List<RepoConfig> filteredRepoConfigs = filterByPattern(localCacheRepoConfigs.stream(), searchKey).toList();
        repoConfigs.addAll(filteredRepoConfigs);
    }

    /**
     * A blank searchKey keeps every config. Otherwise the key must contain searchKey,
     * case-sensitively; for example "mvn" keeps "mvn-cache" but not "MVN-cache".
     */
    private Stream<RepoConfig> filterByPattern(Stream<RepoConfig> repoConfigs, String searchKey) {
        if (StringUtils.isBlank(searchKey)) {
            return repoConfigs;
        }
        return repoConfigs.filter(repoConfig -> repoConfig.getKey().contains(searchKey));
    }

    /**
     * Autocomplete mode sorts with the search key in hand. Otherwise the sort is lexicographic and
     * keySearch is not used.
     */
    protected Comparator<RepoConfig> getRepoConfigComparator(ArtifactoryRestRequest<T> request, String keySearch) {
        Comparator<RepoConfig> comparator;
        if (isAutoComplete(request)) {
            comparator = SortStrategyFactory.getComparator(SortStrategyFactory.AUTO_COMPLETE_SORT, keySearch);
        } else {
            comparator = SortStrategyFactory.getComparator(SortStrategyFactory.LEXICOGRAPHICALLY_SORT);
        }
        return comparator;
    }


    /**
     * Setter injection. All four setters must have run before handle is called, or the helpers hit
     * null services.
     */
    @Autowired
    public void setAuthorizationService(AuthorizationService authorizationService) {
        this.authorizationService = authorizationService;
    }

    @Autowired
    public void setRepositoryService(InternalRepositoryService repoService) {
        this.repoService = repoService;
    }

    @Autowired
    public void setSecurityService(SecurityService securityService) {
        this.securityService = securityService;
    }

    @Autowired
    public void setProjectsService(ProjectsService projectsService) {
        this.projectsService = projectsService;
    }
}
