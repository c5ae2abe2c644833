// Stand-in for the product core: release bundle navigation settings.
package org.talleto.util.bundles;

import org.talleto.api.context.ContextHelper;
import org.talleto.common.ConstantValues;

public final class BundleConfigurationUtil {
    public static final String RELEASE_BUNDLES_V2_REPO_KEY = "release-bundles-v2";

    private BundleConfigurationUtil() {
    }

    /** The repository that release bundles v2 are distributed into: the global one or a project's ("<project>-release-bundles-v2"). */
    public static boolean isReleaseBundlesV2DistributionRepoKey(String repoKey) {
        return repoKey != null && (repoKey.equals(RELEASE_BUNDLES_V2_REPO_KEY) || repoKey.endsWith("-" + RELEASE_BUNDLES_V2_REPO_KEY));
    }

    public static boolean isReleaseBundleNavigationDisabled() {
        return ConstantValues.releaseBundleNavigationDisabled.getBoolean();
    }

    /** Hidden: a path under a dot folder (e.g. ".release-bundle/") of a release bundles repository. */
    public static boolean isHiddenReleaseBundlePath(String repoKey, String path) {
        boolean bundlesRepo = ContextHelper.get().getCentralConfig().getDescriptor()
                .getReleaseBundlesRepositoriesMap().containsKey(repoKey);
        return bundlesRepo && path != null && (path.startsWith(".") || path.contains("/."));
    }
}
