package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.context.ContextHelper;
import org.talleto.api.security.AuthorizationService;
import org.talleto.descriptor.repo.RepoDescriptor;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RepoConfig;
import org.talleto.repo.system.SystemRepos;
import org.talleto.security.ArtifactoryPermission;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.RepositoryType;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.TreeFilter;
import org.talleto.util.CollectionUtils;

/**
 * Filters repositories by the active tree filter criteria and the user's permissions.
 */
public class DescriptorFilter {

    private final TreeFilter treeFilter;
    private final AuthorizationService authService;
    /**
     * Per-instance cache handed to the authorization service, so repeated root checks through this
     * filter can reuse earlier answers.
     */
    private final Map<String, Boolean> canAccessRepoCache = new HashMap<>();

    public DescriptorFilter(TreeFilter treeFilter) {
        this.treeFilter = treeFilter;
        // The service is looked up once here, so the application context must already be available
        // when the filter is built.
        this.authService = ContextHelper.get().getAuthorizationService();
    }


    /**
     * Checks whether a {@link RepoDescriptor} should be accepted based on the active filters, requesting all
     * {@link ArtifactoryPermission} actions. It evaluates the repository key list, repository key, package type and
     * repository type filters and the visibility of system repositories. If these criteria are met, it further
     * validates permissions.
     *
     * @param repo the {@link RepoDescriptor} to be evaluated.
     * @return {@code true} if the repository meets all filter criteria and has the necessary permissions;
     * {@code false} otherwise.
     */
    public boolean accept(RepoDescriptor repo) {
        // Every permission value is passed as the requested actions.
        return accept(repo, Set.of(ArtifactoryPermission.values()));
    }

    /**
     * Checks whether a {@link RepoConfig} should be accepted based on the active filters, requesting all
     * {@link ArtifactoryPermission} actions. It evaluates the repository key list, repository key, package type and
     * repository type filters and the visibility of system repositories. If these criteria are met, it further
     * validates permissions.
     *
     * @param repo the {@link RepoConfig} object to be evaluated.
     * @return {@code true} if the repository meets all filter criteria and has the necessary permissions;
     * {@code false} otherwise.
     */
    public boolean accept(RepoConfig repo) {
        return accept(repo, Set.of(ArtifactoryPermission.values()));
    }

    /**
     * Checks whether a {@link RepoDescriptor} should be accepted based on the active filters and permissions.
     * It evaluates the repository key list, repository key, package type and repository type filters and the
     * visibility of system repositories. If these criteria are met, it further validates permissions.
     *
     * @param repo             the {@link RepoDescriptor} to be evaluated.
     * @param requestedActions the set of {@link ArtifactoryPermission} actions the user is requesting.
     * @return {@code true} if the repository meets all filter criteria and has the necessary permissions;
     * {@code false} otherwise.
     */
    public boolean accept(RepoDescriptor repo, @Nonnull Set<ArtifactoryPermission> requestedActions) {
        // The cheap filter checks run first and short-circuit, so a permission lookup happens only
        // for repos that pass every filter. A BuildInfo repo passes with build READ permission
        // alone, without root permissions.
        return matchRepoFromList(repo.getKey())
                && matchRepoKey(repo.getKey())
                && matchPackageType(repo.getType())
                && matchRepoType(repo)
                && isObservabilityVisible(repo.getKey())
                && (userCanReadAnywhereOnBuildRepo(authService, repo.getKey(), repo.getType())
                || authService.userHasPermissionsOnRepositoryRoot(repo.getKey(), requestedActions, canAccessRepoCache));
    }

    /**
     * Determines whether a {@link RepoConfig} should be accepted based on active filters, visibility criteria,
     * and permissions.
     * It verifies:
     * <ol>
     *     <li>Whether the repository key is in the allowed list.</li>
     *     <li>Whether the repository key matches the specified key filter.</li>
     *     <li>Whether the package type matches the specified package type filter.</li>
     *     <li>Whether the repository type matches the specified repository type filter.</li>
     *     <li>Whether any sensitive system repositories should be hidden.</li>
     *     <li>Whether the user can read a build repository or has the requested permissions on the repository root.</li>
     * </ol>
     *
     * @param repo             the {@link RepoConfig} to be evaluated.
     * @param requestedActions the set of {@link ArtifactoryPermission} actions the user is requesting.
     * @return {@code true} if the repository meets all filter criteria and has the necessary permissions;
     * {@code false} otherwise.
     */
    public boolean accept(RepoConfig repo, @Nonnull Set<ArtifactoryPermission> requestedActions) {
        return matchRepoFromList(repo.getKey())
                && matchRepoKey(repo.getKey())
                && matchPackageType(repo.getPackageType())
                && matchRepoType(repo)
                && isObservabilityVisible(repo.getKey())
                && (userCanReadAnywhereOnBuildRepo(authService, repo.getKey(), repo.getPackageType())
                ||
                authService.userHasPermissionsOnRepositoryRoot(repo.getKey(), requestedActions, canAccessRepoCache));
    }

    /**
     * we should show observability/fullsync repo only if it is visible
     */
    private boolean isObservabilityVisible(final String repoKey) {
        // Any repo that is neither an observability nor a full-sync repo passes. Those two kinds
        // show only when their system repo config is visible.
        return !((SystemRepos.isObservabilityRepo(repoKey) || SystemRepos.isFullSyncRepo(repoKey)))
                || SystemRepos.SystemRepoConfig.getSystemRepo(repoKey).isVisible();
    }

    private boolean matchRepoType(RepoDescriptor repo) {
        // A null or empty type filter accepts every repository type.
        return CollectionUtils.isNullOrEmpty(treeFilter.getRepositoryTypes())
                || treeFilter.getRepositoryTypes().contains(RepositoryType.byConfig(repo));
    }

    private boolean matchRepoType(RepoConfig repo) {
        return CollectionUtils.isNullOrEmpty(treeFilter.getRepositoryTypes())
                || treeFilter.getRepositoryTypes().contains(RepositoryType.byConfig(repo));
    }

    private boolean matchPackageType(RepoType packageType) {
        // A null or empty package filter accepts every package type.
        return CollectionUtils.isNullOrEmpty(treeFilter.getPackageTypes())
                || treeFilter.getPackageTypes().contains(packageType);
    }

    private boolean matchRepoKey(String key) {
        // Matches a case-insensitive substring, so "lib" matches "Libs-Release". A blank filter
        // accepts all keys.
        return StringUtils.isBlank(treeFilter.getByRepoKey())
                || StringUtils.contains(key.toLowerCase(Locale.ROOT), treeFilter.getByRepoKey().toLowerCase(Locale.ROOT));
    }

    private boolean matchRepoFromList(String key) {
        // Unlike the key filter, this is an exact, case-sensitive membership test.
        return CollectionUtils.isNullOrEmpty(treeFilter.getRepositoryKeys())
                || treeFilter.getRepositoryKeys().contains(key);
    }

    private boolean userCanReadAnywhereOnBuildRepo(AuthorizationService authService, String repoKey,
                                                   RepoType repoType) {
        // Only the BuildInfo package type gets this shortcut. Other types always go through the
        // root permission check.
        return RepoType.BuildInfo.equals(repoType)
                && authService.hasBuildPermission(repoKey, ArtifactoryPermission.READ);
    }
}
