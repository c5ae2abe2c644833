package org.talleto.ui.rest.service.utils.repositories.repodata;

import com.google.common.annotations.VisibleForTesting;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RepoConfig;
import org.talleto.projects.ProjectsUtils;
import org.talleto.repo.LocalRepo;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.service.RepositoryConfigServiceHelper;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.exception.BadRequestException;
import org.talleto.ui.rest.model.utils.repositories.RepoKeyType;
import org.talleto.ui.rest.model.utils.repositories.RepositoriesData;
import org.springframework.stereotype.Component;

/**
 * Service to handle repositories data requests for queryParam: user
 * handle the next request types:
 * 1. general user - user only
 * 2. non-general user - user with action (move/copy/restore) and sourceRepoKey
 */
@Slf4j
@Component
public class UserRequestHandler<T> extends AbstractGetRepositoriesDataHandler<T> {
    private static final String USER_QUERY_PARAM = "user";
    private static final String SOURCE_REPO_KEY = "sourceRepoKey";
    private static final String ACTION = "action";

    @Override
    public void handle(ArtifactoryRestRequest<T> request, RestResponse response, String projectKey) {
        RepositoriesData repositoriesData = new RepositoriesData();

        String keySearch = getKeySearch(request);
        long limit = getLimit(request);
        Comparator<RepoConfig> comparator = getRepoConfigComparator(request, keySearch);

        // Sort every candidate first; the deploy-permission filter and the limit then run on the
        // sorted stream.
        List<RepoConfig> repoConfigs = getRepoConfigs(request, projectKey, keySearch);

        Stream<RepoConfig> orderedRepoConfigs = repoConfigs.stream().sorted(comparator);

        // The limit follows the permission and hidden-repo filters, so only visible repos count
        // toward it.
        List<RepoKeyType> repoKeyTypes = getRepoDataForUser(orderedRepoConfigs)
                .limit(limit)
                .toList();

        repositoriesData.setRepoTypesList(repoKeyTypes);
        response.iModel(repositoriesData);
    }

    /**
     * Retrieve repository configurations based on the request's action and source repository key.
     * If the action is RESTORE, missing or unknown, or the sourceRepoKey is missing or blank,
     * the method returns the default user repository configurations.
     * If the action is MOVE, and the source repository package type is build-info, returns only build-info repositories.
     * Otherwise, returns repositories with package types determined from the repoType of passed sourceRepoKey.
     */
    private List<RepoConfig> getRepoConfigs(ArtifactoryRestRequest<T> request, String projectKey, String keySearch) {
        String sourceRepoKey = request.getQueryParamByKey(SOURCE_REPO_KEY);
        Action action = getActionFromRequest(request);

        // Restore ignores sourceRepoKey entirely. An action that is missing or not
        // move/copy/restore, or a blank key, also gets the default list.
        if (isRestoreAction(action) || isSourceRepoKeyOrActionInvalid(sourceRepoKey, action)) {
            return getDefaultUserRepoConfigs(projectKey, keySearch);
        }
        // Reached only with a valid action and a non-blank key; an unknown key ends the request
        // with BadRequestException.
        RepoConfig sourceRepoConfig = getSourceRepoConfig(sourceRepoKey);
        // Only move narrows build-info sources to build-info repos. Copy from a build-info repo
        // takes the general path and gets Generic plus BuildInfo.
        if (isMoveActionWithBuildInfoPackage(action, sourceRepoConfig)) {
            return getRepoConfigsForMoveActionWithBuildInfo(projectKey, keySearch);
        } else {
            return getRepoConfigsForSourceRepo(sourceRepoConfig, projectKey, keySearch);
        }
    }

    private boolean isRestoreAction(Action action) {
        return action == Action.RESTORE;
    }
    /**
     * Returns the default user repository configurations for the specified project and search pattern.
     */
    private List<RepoConfig> getDefaultUserRepoConfigs(String projectKey, String keySearch) {
        List<RepoConfig> repoConfigs = repoService.getRepoConfigsBySearchPattern(Set.of(RepoDetailsType.LOCAL, RepoDetailsType.FEDERATED), projectKey, keySearch);
        addSupportBundleRepoConfigIfNeeded(repoConfigs, projectKey, keySearch);
        return repoConfigs;
    }

    /**
     * Retrieves the source repository configuration based on the provided source repository key.
     * @throws BadRequestException if the source repository cannot be found.
     * */
    private RepoConfig getSourceRepoConfig(String sourceRepoKey) {
        RepoConfig sourceRepoConfig = repoService.repoConfigByKey(sourceRepoKey);
        if (sourceRepoConfig == null) {
            log.warn("Could not find source repo with key '{}'", sourceRepoKey);
            throw new BadRequestException("Could not find source repo with key " + sourceRepoKey);
        }
        return sourceRepoConfig;
    }

    /**
     * Returns a list of repository configurations of type build-info when action is MOVE and source repository package type is build-info.
     */
    private List<RepoConfig> getRepoConfigsForMoveActionWithBuildInfo(String projectKey, String keySearch) {
        return repoService.getRepoConfigsBySearchPattern(Set.of(RepoDetailsType.LOCAL, RepoDetailsType.FEDERATED),
                Set.of(RepoType.BuildInfo), projectKey, keySearch);
    }

    /**
     * Returns a list of repository configurations that match the specified source repository and project criteria.
     */
    private List<RepoConfig> getRepoConfigsForSourceRepo(RepoConfig sourceRepoConfig, String projectKey, String keySearch) {
        Set<RepoType> repoTypes = determineRepoTypes(sourceRepoConfig);
        List<RepoConfig> repoConfigs = repoService.getRepoConfigsBySearchPattern(
                Set.of(RepoDetailsType.LOCAL, RepoDetailsType.FEDERATED), repoTypes, projectKey, keySearch);
        // The support bundle repo is added only when Support is among the allowed package types.
        if (repoTypes.contains(RepoType.Support)) {
            addSupportBundleRepoConfigIfNeeded(repoConfigs, projectKey, keySearch);
        }
        return repoConfigs;
    }

    private boolean isSourceRepoKeyOrActionInvalid(String sourceRepoKey, Action action) {
        // isBlank also rejects whitespace-only keys.
        return StringUtils.isBlank(sourceRepoKey) || action == null;
    }

    private boolean isMoveActionWithBuildInfoPackage(Action action, RepoConfig sourceRepoConfig) {
        // sourceRepoConfig is never null here; getSourceRepoConfig throws first.
        return action == Action.MOVE && sourceRepoConfig.getPackageType() == RepoType.BuildInfo;
    }

    // if sourceRepoPackage type is some maven group type -> all maven group types are added to results
    // generic type is always added to results
    // for other package types -> copy/move actions should only work on the same package type and generic type
    @VisibleForTesting
    Set<RepoType> determineRepoTypes(RepoConfig sourceRepoConfig) {
        RepoType sourceRepoPackageType = sourceRepoConfig.getPackageType();
        if (sourceRepoPackageType.isMavenGroup()) {
            // Copying means adding Generic leaves the set from getMavenGroupTypes unchanged.
            Set<RepoType> mavenGroupWithGeneric = EnumSet.copyOf(RepoType.getMavenGroupTypes());
            mavenGroupWithGeneric.add(RepoType.Generic);
            return mavenGroupWithGeneric;
        }
        // EnumSet removes duplicates, so a Generic source yields just {Generic}.
        return EnumSet.of(RepoType.Generic, sourceRepoPackageType);
    }

    private void addSupportBundleRepoConfigIfNeeded(List<RepoConfig> repoConfigs, String projectKey, String keySearch) {
        // Projects other than the default never get the support bundle.
        if (!ProjectsUtils.isDefaultProject(projectKey)) {
            // support-bundle is always in default project
            return;
        }

        // Substring match that is case-sensitive: "support" or "bundle" matches, "Support" does
        // not. A blank search always adds the repo.
        if (StringUtils.isBlank(keySearch) || "jfrog-support-bundle".contains(keySearch)) {
            LocalRepo<?, ?> supportBundle = repoService.localOrFederatedRepositoryByKey("jfrog-support-bundle");
            if (supportBundle != null) {
                // Appended at the end of the list; the later sort still places it correctly.
                repoConfigs.add(supportBundle.getRepoConfig());
            }
        }
    }

    /**
     * Filter the provided repository configurations for the user.
     * For non-admin users, filter repositories based on deploy permission.
     * For admin users, do not filter repositories based on deploy permission.
     */
    private Stream<RepoKeyType> getRepoDataForUser(Stream<RepoConfig> repoConfigs) {
        // Admins skip the deploy check, but hidden repos are removed for every user.
        if (!securityService.isAdmin()) {
            repoConfigs = repoConfigs.filter(this::hasDeployPermission);
        }
        return repoConfigs
                .filter(repoConfig -> !RepositoryConfigServiceHelper.isHiddenRepo(repoConfig.getKey()))
                .map(repoConfig -> new RepoKeyType(repoConfig.getPackageType(), repoConfig.getKey()));
    }

    private Action getActionFromRequest(ArtifactoryRestRequest<T> request) {
        String actionParam = request.getQueryParamByKey(ACTION);
        return Action.fromString(actionParam);
    }

    @Override
    public String getHandledQueryParam() {
        return USER_QUERY_PARAM;
    }

    @Getter
    @RequiredArgsConstructor
    enum Action {
        MOVE("move"),
        COPY("copy"),
        RESTORE("restore");

        private final String value;

        /**
         * Matching ignores case. A null or unknown value returns null, which callers treat as a
         * missing action.
         */
        public static Action fromString(String value) {
            for (Action action : Action.values()) {
                if (action.value.equalsIgnoreCase(value)) {
                    return action;
                }
            }
            return null;
        }
    }
}
