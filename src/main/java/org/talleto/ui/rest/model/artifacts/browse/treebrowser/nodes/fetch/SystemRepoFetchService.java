/*
 * Builds tree-browser root nodes for the system repositories (support bundle, trashcan, usage
 * logs, log shipping) and for release-bundle repositories, each returned as a ContinueResult page.
 * Each single-repo getter yields at most one node, only when skip is 0, limit is positive, the
 * repo's system config says it is visible, and that repo's own access checks pass. Release-bundle
 * repos are sorted, skipped, filtered through descriptorFilter using lazily computed permissions,
 * and then limited. Services are fetched from ContextHelper once, at construction.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lombok.Getter;

import org.talleto.addon.AddonsManager;
import org.talleto.addon.support.SupportAddon;
import org.talleto.api.config.RepositoryConfigService;
import org.talleto.api.context.ContextHelper;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.AuthorizationService;
import org.talleto.api.security.SecurityService;
import org.talleto.common.ConstantValues;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.system.SystemRepos;
import org.talleto.security.ArtifactoryPermission;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.TreeFilter;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.repo.RepositoryNode;
import org.talleto.util.AolUtils;
import org.talleto.util.CollectionUtils;
import org.jfrog.common.StreamSupportUtils;
import org.jfrog.commons.continues.ContinueResult;
import org.jfrog.commons.continues.util.ContinueResultIndexUtils;

public class SystemRepoFetchService {

    private final RepositoryService repositoryService;
    private final RepositoryConfigService repositoryConfigService;
    private final AuthorizationService authService;
    private final SecurityService securityService;
    private final TreeFilter treeFilter;
    /**
     * Read only by the support-bundle visibility check; when false, the support bundle node is
     * never produced.
     */
    private final boolean defaultContext;
    /**
     * Used only for release-bundle repos, together with the permission set from getPermissions().
     */
    private final DescriptorFilter descriptorFilter;

    public SystemRepoFetchService(TreeFilter treeFilter, boolean defaultContext, DescriptorFilter descriptorFilter) {
        this.repositoryService = ContextHelper.get().getRepositoryService();
        this.repositoryConfigService = ContextHelper.get().getRepositoryConfigService();
        this.authService = ContextHelper.get().getAuthorizationService();
        this.securityService = ContextHelper.get().beanForType(SecurityService.class);
        this.treeFilter = treeFilter;
        this.defaultContext = defaultContext;
        this.descriptorFilter = descriptorFilter;
    }

    public ContinueResult<RepositoryNode> getSupportBundles(int skip, int limit) {
        List<RepositoryNode> ans = Lists.newArrayList();
        // True when the tree filter names no package types at all, or names Support among them.
        boolean containsInList = CollectionUtils.isNullOrEmpty(treeFilter.getPackageTypes())
                || treeFilter.getPackageTypes().contains(RepoType.Support);
        if (isSupportBundleVisible(skip, limit, containsInList)) {
            LocalRepoDescriptor supportBundles = repositoryService.localOrFederatedRepoDescriptorByKey("jfrog-support-bundle");
            ans.add(new RepositoryNode(supportBundles.getKey(), supportBundles.getType(), "supportBundles"));
        }
        // The continuation token depends only on skip: "1" when skip is 0, otherwise "0". With
        // skip 0 and limit 0 the list is empty but the token is still "1".
        return new ContinueResult<>(skip > 0 ? "0" : "1", ans);
    }

    private boolean isSupportBundleVisible(int skip, int limit, boolean containsInList) {
        // The addon lookup and the AOL check run on every call, before the short-circuiting
        // condition below.
        AddonsManager addonsManager = ContextHelper.get().beanForType(AddonsManager.class);
        boolean isAol = AolUtils.isAol();
        boolean isSupportAddonEnabled = addonsManager.addonByType(SupportAddon.class).isSupportAddonEnabled();
        // Every condition must hold: visible system repo, first page, positive limit, admin user,
        // enabled support addon, matching package filter, not AOL, and default context.
        return SystemRepos.SystemRepoConfig.getSystemRepo("jfrog-support-bundle").isVisible() && skip == 0 && limit > 0 &&
                securityService.isAdmin() && isSupportAddonEnabled && containsInList && !isAol && defaultContext;
    }

    public ContinueResult<RepositoryNode> getTrashRepo(int skip, int limit) {
        List<RepositoryNode> ans = Lists.newArrayList();
        if (isTrashRepoVisible(skip, limit)) {
            LocalRepoDescriptor trashDescriptor = repositoryService.localOrFederatedRepoDescriptorByKey("auto-trashcan");
            ans.add(new RepositoryNode(trashDescriptor.getKey(), trashDescriptor.getType(), "trash"));
        }
        return new ContinueResult<>(skip > 0 ? "0" : "1", ans);
    }

    private boolean isTrashRepoVisible(int skip, int limit) {
        // Unlike the other system repos, trashcan access is decided by the authorization service
        // rather than by an admin check.
        return SystemRepos.SystemRepoConfig.getSystemRepo("auto-trashcan").isVisible() && skip == 0 && limit > 0 &&
                authService.canAccessTrashcan();
    }

    public ContinueResult<RepositoryNode> getUsageRepo(int skip, int limit) {
        List<RepositoryNode> res = Lists.newArrayList();
        if (isUsageRepoVisible(skip, limit)) {
            LocalRepoDescriptor usageRepo = repositoryService.localOrFederatedRepoDescriptorByKey("jfrog-usage-logs");
            res.add(new RepositoryNode(usageRepo.getKey(), usageRepo.getType(), "usageRepo"));
        }
        return new ContinueResult<>(skip > 0 ? "0" : "1", res);
    }

    private boolean isUsageRepoVisible(int skip, int limit) {
        // Visibility and paging are the only conditions; there is no permission check.
        return SystemRepos.SystemRepoConfig.getSystemRepo("jfrog-usage-logs").isVisible() && skip == 0 && limit > 0;
    }

    public ContinueResult<RepositoryNode> getLogShippingRepo(int skip, int limit) {
        List<RepositoryNode> res = Lists.newArrayList();
        if (isLogShippingVisible(skip, limit)) {
            LocalRepoDescriptor logShipping = repositoryService.localOrFederatedRepoDescriptorByKey("jfrog-logs");
            res.add(new RepositoryNode(logShipping.getKey(), logShipping.getType(), "logshipping"));
        }
        return new ContinueResult<>(skip > 0 ? "0" : "1", res);
    }

    private boolean isLogShippingVisible(int skip, int limit) {
        // Restricted to admins.
        return SystemRepos.SystemRepoConfig.getSystemRepo("jfrog-logs").isVisible() && skip == 0 && limit > 0
                && securityService.isAdmin();
    }

    public ContinueResult<RepositoryNode> getReleaseBundlesRepoNodes(int skip, int limit) {
        List<RepoConfig> repoConfigs = repositoryConfigService.getRepoConfigsByType(RepoDetailsType.RELEASE_BUNDLE);
        List<RepoConfig> originalSortedBundlesRepos = RootFetchStrategy.sortAndGetRepoConfigs(repoConfigs);
        // The limit may be changed by RootFetchStrategy according to the tree filter and the
        // sorted repo list; the adjusted value is used both for limiting and for the last-index
        // calculation.
        Integer adjustedLimit = RootFetchStrategy.adjustLimitInCaseShowRepoInTree(treeFilter, originalSortedBundlesRepos, limit);
        // Skip applies to the unfiltered sorted list, while limit counts only accepted repos.
        // Example: repos A–E, skip 2, limit 2, with C rejected: A and B are skipped, C is dropped,
        // and D and E are returned.
        List<RepoConfig> bundlesRepoConfigs = StreamSupportUtils.stream(originalSortedBundlesRepos)
                .skip(skip)
                .filter(repo -> descriptorFilter.accept(repo, getPermissions()))
                .limit(adjustedLimit)
                .toList();
        // The resume index is derived from the full sorted list, the repos returned, and the
        // adjusted limit.
        int lastIndex = ContinueResultIndexUtils.getLastIndex(originalSortedBundlesRepos, bundlesRepoConfigs, adjustedLimit);

        return new ContinueResult<>(lastIndex, getReleaseBundlesNodes(bundlesRepoConfigs));
    }

    private List<RepositoryNode> getReleaseBundlesNodes(List<RepoConfig> repos) {
        List<RepositoryNode> items = new ArrayList<>(repos.size());
        // Each node takes its key and package type from the repo config, with the fixed label
        // "releaseBundles".
        repos.forEach(repo -> items.add(new RepositoryNode(repo.getKey(), repo.getPackageType(), "releaseBundles")));
        return items;
    }

    /**
     * Lombok computes the value once, on the first getPermissions() call (the first filter
     * evaluation), and then reuses it for this instance.
     */
    @Getter(lazy = true)
    private final Set<ArtifactoryPermission> permissions = computePermissions();

    private Set<ArtifactoryPermission> computePermissions() {
        // When the flag is set, only READ is checked at root level; otherwise the set holds every
        // ArtifactoryPermission value.
        return ConstantValues.treeBrowserCheckOnlyReadPermissionOnRootLevel.getBoolean()
                ? Set.of(ArtifactoryPermission.READ) : Set.of(ArtifactoryPermission.values());
    }
}
