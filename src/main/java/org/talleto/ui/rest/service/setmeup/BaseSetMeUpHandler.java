package org.talleto.ui.rest.service.setmeup;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.config.RepositoryConfigService;
import org.talleto.api.security.AuthorizationService;
import org.talleto.common.ConstantValues;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RepoConfig;
import org.talleto.model.VirtualRepoConfig;
import org.talleto.projects.ProjectsService;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.service.RepoKeyAutoCompleteComparator;
import org.talleto.repo.system.SystemRepos;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestService;
import org.talleto.security.ArtifactoryPermission;
import org.talleto.ui.rest.model.utils.repositories.RepoKeyType;

@RequiredArgsConstructor
@Slf4j
public abstract class BaseSetMeUpHandler<T> implements RestService<T> {
    public static final String PACKAGE_TYPE = "packageType";
    public static final String REPO_KEY = "repoKey";
    public static final String AUTO_COMPLETION = "autoCompletion";
    public static final String KEY_SEARCH = "keySearch";
    public static final String LIMIT = "limit";
    /**
     * Plain key order, used when the request is not auto-complete.
     */
    final static Comparator<RepoConfig> COMPARATOR_LEXICOGRAPHIC = Comparator.comparing(RepoConfig::getKey);
    /**
     * Only these four repo kinds are passed to the search.
     */
    protected static final Set<RepoDetailsType> REPO_DETAILS_TYPES = Set.of(RepoDetailsType.LOCAL, RepoDetailsType.FEDERATED, RepoDetailsType.REMOTE, RepoDetailsType.VIRTUAL);
    protected final AuthorizationService authService;
    protected final RepositoryConfigService repositoryConfigService;
    protected final ProjectsService projectsService;

    /**
     * @return repo key configs
     */
    protected Stream<RepoConfig> getRepoConfigs(Set<RepoType> packageTypes, String projectKey, String keySearch) {
        // Build-info, pipe-info and invisible system repos returned by the search are removed
        // here, after the search.
        return repositoryConfigService.getRepoConfigsBySearchPattern(REPO_DETAILS_TYPES, packageTypes, projectKey, keySearch)
                .stream()
                .filter(this::isValidRepoConfig);
    }

    /**
     * @param request   get if the request is auto-complete type
     * @param keySearch search term used for auto-complete ordering
     * @return comparator for repo key type
     */
    protected Comparator<RepoConfig> getComparator(ArtifactoryRestRequest<T> request, String keySearch) {
        if (isAutoComplete(request)) {
            return new RepoKeyAutoCompleteComparator(keySearch);
        }
        return BaseSetMeUpHandler.COMPARATOR_LEXICOGRAPHIC;
    }

    /**
     * @param repoConfig repo config to create repo key type
     * @return repo key type with canRead and canDeploy set
     */
    protected RepoKeyType createRepoKeyType(RepoConfig repoConfig, boolean canRead, boolean canDeploy) {
        RepoKeyType repoKeyType = new RepoKeyType(repoConfig);
        if (repoConfig.getRepoType() == RepoDetailsType.VIRTUAL) {
            // The cast relies on every config whose repoType is VIRTUAL being a VirtualRepoConfig.
            repoKeyType.setIsDefaultDeploymentConfigured(isDefaultLocalConfigured((VirtualRepoConfig) repoConfig));
        }
        repoKeyType.setCanDeploy(canDeploy);
        repoKeyType.setCanRead(canRead);
        return repoKeyType;
    }

    private static boolean isDefaultLocalConfigured(VirtualRepoConfig repoConfig) {
        // Only null counts as unconfigured here. hasDeployPermission also treats a blank ref as
        // absent.
        return repoConfig.getRepoTypeConfig().getDefaultDeploymentRepoRef() != null;
    }

    /**
     * @param request given request
     * @return true if it's auto-complete request
     */
    private boolean isAutoComplete(ArtifactoryRestRequest<T> request) {
        String autoCompleteParam = request.getQueryParamByKey(AUTO_COMPLETION);
        // A missing or blank value means not auto-complete. Any value other than "true"
        // (case-insensitive) also gives false.
        if (StringUtils.isNotBlank(autoCompleteParam)) {
            return Boolean.parseBoolean(autoCompleteParam);
        }
        // default value
        return false;
    }

    /**
     * get the limit query param.
     * @param request request with limit in query params
     * @return limit value if limit query param else default value
     */
    protected long getLimit(ArtifactoryRestRequest<T> request) {
        String queryParamValue = request.getQueryParamByKey(LIMIT);
        if (StringUtils.isNotBlank(queryParamValue)) {
            return parseLimit(queryParamValue);
        }
        return getDefaultLimit();
    }

    /**
     * check package types and invisible system repos
     * @param repoConfig repo config to check
     * @return true if valid, false if invalid
     */
    protected boolean isValidRepoConfig(RepoConfig repoConfig) {
        return !repoConfig.getPackageType().isBuildInfo() &&
               !repoConfig.getPackageType().isPipeInfo() &&
               !SystemRepos.SystemRepoConfig.isInvisibleSystemRepo(repoConfig.getKey());
    }

    private long parseLimit(String queryParamValue) {
        try {
            // Any long is accepted as is, including zero or negative values. Only non-numeric text
            // falls back to the default. For example, "abc" gives the default and "0" gives 0.
            return Long.parseLong(queryParamValue);
        } catch (NumberFormatException e) {
            return getDefaultLimit();
        }
    }

    private long getDefaultLimit() {
        long defaultLimit = ConstantValues.setMeUpDefaultLimit.getLong();
        // A configured default of zero or less means unlimited. For example, 0 gives
        // Long.MAX_VALUE and 50 gives 50.
        return defaultLimit > 0 ? defaultLimit : Long.MAX_VALUE;
    }

    /**
     * Checks if the user has READ or DEPLOY permission on the repository.
     * For virtual repos, DEPLOY is checked on the default deployment repository.
     * Uses the provided caches for the permission checks.
     */
    protected boolean hasReadOrDeployPermission(RepoConfig repoConfig, Map<String, Boolean> readPermissionCache,
                                                Map<String, Boolean> deployPermissionCache) {
        // Short-circuit: deploy is checked, and its cache used, only when read is denied.
        return authService.userHasPermissionsOnRepositoryRoot(repoConfig.getKey(), Set.of(ArtifactoryPermission.READ), readPermissionCache)
               || hasDeployPermission(repoConfig, deployPermissionCache);
    }

    /**
     * Checks if the user has DEPLOY permission on the repository.
     * For virtual repos, checks permission on the default deployment repository.
     * Uses the provided cache for the permission check.
     */
    protected boolean hasDeployPermission(RepoConfig repoConfig, Map<String, Boolean> permissionCache) {
        String repoKey = repoConfig.getKey();
        // Virtual repos are detected by the config's class here, not by getRepoType.
        if (repoConfig instanceof VirtualRepoConfig virtualRepoConfig) {
            String defaultDeploymentRepoRef = virtualRepoConfig.getRepoTypeConfig().getDefaultDeploymentRepoRef();
            if (StringUtils.isBlank(defaultDeploymentRepoRef)) {
                // Virtual repos without default deployment repo cannot be used for deploy
                return false;
            }
            // For virtual repos with default deploy repo, check deploy permission on the actual deployment repo
            repoKey = defaultDeploymentRepoRef;
        }
        // For a virtual repo, this checks the default deployment repo's key, not the virtual's own
        // key.
        return authService.userHasPermissionsOnRepositoryRoot(repoKey, Set.of(ArtifactoryPermission.DEPLOY), permissionCache);
    }

    /**
     * Converts a RepoConfig to RepoKeyType with READ/DEPLOY permission checks.
     * Returns null if the user has neither READ nor DEPLOY permission.
     *
     * @param repoConfig the repository configuration
     * @param readPermissionCache cache for READ permission checks
     * @param deployPermissionCache cache for DEPLOY permission checks
     * @return RepoKeyType with canRead/canDeploy set, or null if no permissions
     */
    protected RepoKeyType toRepoKeyTypeWithPermissionCheck(RepoConfig repoConfig,
                                                           Map<String, Boolean> readPermissionCache,
                                                           Map<String, Boolean> deployPermissionCache) {
        String repoKey = repoConfig.getKey();
        // Both permissions are always evaluated here, unlike hasReadOrDeployPermission, because
        // the result carries both flags.
        boolean canRead = authService.userHasPermissionsOnRepositoryRoot(repoKey, Set.of(ArtifactoryPermission.READ), readPermissionCache);
        boolean canDeploy = hasDeployPermission(repoConfig, deployPermissionCache);

        if (!canRead && !canDeploy) {
            // Callers receive null for repos the user can neither read nor deploy to, and must
            // skip them.
            return null;
        }
        return createRepoKeyType(repoConfig, canRead, canDeploy);
    }
}
