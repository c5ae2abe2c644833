/*
 * Builds the data for the deploy screen. This is the maximum upload size from central
 * configuration and, when the limit is positive, the local, federated and virtual repositories the
 * caller can deploy to, each with its layout patterns. Admins skip the permission checks. For
 * other users, each real repository is checked directly and each virtual repository through its
 * default deployment repository. Two per-request maps keep permission results and resolved layouts
 * so each is computed once per key.
 */
package org.talleto.ui.rest.service.utils.repositories.repodata;

import static org.talleto.repo.RepoDetailsType.FEDERATED;
import static org.talleto.repo.RepoDetailsType.LOCAL;
import static org.talleto.repo.RepoDetailsType.VIRTUAL;

import com.google.common.annotations.VisibleForTesting;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.talleto.api.config.CentralConfigService;
import org.talleto.descriptor.repo.RepoLayout;
import org.talleto.model.RepoConfig;
import org.talleto.model.VirtualRepoConfig;
import org.talleto.repo.system.SystemRepos;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.ui.rest.model.utils.repositories.RepoKeyType;
import org.talleto.ui.rest.model.utils.repositories.RepositoriesData;
import org.talleto.util.bundles.BundleConfigurationUtil;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class DeployRequestHandler<T> extends AbstractGetRepositoriesDataHandler<T> {
    private static final String DEPLOY_QUERY_PARAM = "deploy";
    /**
     * Injected through the Lombok-generated constructor; the services of the base class still come
     * from its setters.
     */
    private final CentralConfigService centralConfigService;

    @Override
    public void handle(ArtifactoryRestRequest<T> request, RestResponse response, String projectKey) {
        RepositoriesData repositoriesData = new RepositoriesData();

        // The upload size is always set, even when the repository list is skipped.
        repositoriesData.setFileUploadMaxSizeMb(centralConfigService.getDescriptor().getFileUploadMaxSizeMb());

        long limit = getLimit(request);
        // A limit of zero or less leaves the repository list unset. For example limit=0 returns
        // only the upload size. Only an explicit parameter can cause this, since the default is
        // never below one.
        if (limit > 0) {
            String keySearch = getKeySearch(request);
            Comparator<RepoConfig> comparator = getRepoConfigComparator(request, keySearch);
            setRepoKeyTypes(repositoriesData, projectKey, keySearch, comparator, limit);
        }

        response.iModel(repositoriesData);
    }


    private void setRepoKeyTypes(
            RepositoriesData repositoriesData,
            String projectKey, String keySearch,
            Comparator<RepoConfig> comparator,
            long limit
    ) {
        // The sort consumes every match first. The later filters are lazy and, under limit, stop
        // once enough repositories have passed, so permission checks run only on as many
        // repositories as are needed.
        Stream<RepoConfig> repoConfigs = repoService.getRepoConfigsBySearchPattern
                        (Set.of(LOCAL, FEDERATED, VIRTUAL), projectKey, keySearch)
                .stream()
                .sorted(comparator);

        List<RepoKeyType> repositoriesDataForDeploy = getRepositoriesDataForDeploy(repoConfigs)
                .limit(limit)
                .toList();
        repositoriesData.setRepoTypesList(repositoriesDataForDeploy);
    }

    private Stream<RepoKeyType> getRepositoriesDataForDeploy(Stream<RepoConfig> repoConfigStream) {
        boolean isAdmin = securityService.isAdmin();
        // Layouts resolved in this request, keyed by layout reference and used by both branches.
        Map<String, RepoLayout> layoutCache = new HashMap<>();

        if (isAdmin) {
            return repoConfigStream
                    .filter(this::isValidRepoForDeploy)
                    .map(repoConfig -> createRepoKeyTypeWithLayout(repoConfig, layoutCache));
        } else {
            // Permission results keyed by the target repository's key. For example, two virtual
            // repositories that both deploy to "libs-local" trigger a single check. A false result
            // is cached as well.
            Map<String, Boolean> canDeployCache = new HashMap<>();
            return repoConfigStream
                    .filter(this::isValidRepoForDeploy)
                    .filter(repoConfig -> {
                        String repoKey;
                        RepoConfig targetRepoConfig;

                        // Virtual repos are checked against their default deployment repo
                        if (repoConfig.isReal()) {
                            repoKey = repoConfig.getKey();
                            targetRepoConfig = repoConfig;
                        } else {
                            repoKey = ((VirtualRepoConfig) repoConfig)
                                    .getRepoTypeConfig()
                                    .getDefaultDeploymentRepoRef();
                            // If this lookup yields null, hasDeployPermission returns false and
                            // the virtual repository is dropped.
                            targetRepoConfig = repoService.getRealRepoConfigByKey(repoKey);
                        }

                        return canDeployCache.computeIfAbsent(repoKey,
                                key -> hasDeployPermission(targetRepoConfig));
                    })
                    .map(repoConfig -> createRepoKeyTypeWithLayout(repoConfig, layoutCache));
        }
    }

    /**
     * Excludes the in-transit system repository and release-bundle v2 distribution keys. A virtual
     * repository qualifies only if it names a default deployment repository. The cast assumes that
     * every config that is not real is a VirtualRepoConfig.
     */
    @VisibleForTesting
    boolean isValidRepoForDeploy(RepoConfig repoConfig) {
        return !SystemRepos.isInTransitRepo(repoConfig.getKey()) &&
                !BundleConfigurationUtil.isReleaseBundlesV2DistributionRepoKey(repoConfig.getKey()) &&
                (
                        repoConfig.isReal()
                                || ((VirtualRepoConfig) repoConfig).getRepoTypeConfig().getDefaultDeploymentRepoRef() != null
                );
    }

    /**
     * Always returns the package type and key. The layout pattern fields are filled only when the
     * config names a layout and the descriptor resolves it. computeIfAbsent stores no null result,
     * so an unresolved reference is looked up again for each repository that uses it.
     */
    private RepoKeyType createRepoKeyTypeWithLayout(RepoConfig repoConfig, Map<String, RepoLayout> layoutCache) {
        RepoKeyType repoKeyType = new RepoKeyType(repoConfig.getPackageType(), repoConfig.getKey());
        String repoLayoutRef = repoConfig.getBaseConfig().getRepoLayoutRef();

        if (repoLayoutRef != null) {
            RepoLayout layout = layoutCache.computeIfAbsent(
                    repoLayoutRef,
                    key -> centralConfigService.getDescriptor().getRepoLayout(key)
            );
            if (layout != null) {
                repoKeyType.setLayoutPattern(layout.getArtifactPathPattern());
                repoKeyType.setLayoutFolderItegRevRegex(layout.getFolderIntegrationRevisionRegExp());
                repoKeyType.setLayoutFileItegRevRegex(layout.getFileIntegrationRevisionRegExp());
            }
        }

        return repoKeyType;
    }

    @Override
    public String getHandledQueryParam() {
        return DEPLOY_QUERY_PARAM;
    }
}
