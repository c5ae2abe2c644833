// Stand-in for the product core: facts about the release bundle repositories.
package org.talleto.util.bundles;

public final class BundleConfigurationUtil {
    public static final String RELEASE_BUNDLES_V2_REPO_KEY = "release-bundles-v2";

    private BundleConfigurationUtil() {
    }

    /** The repository that release bundles v2 are distributed into: the global one or a project's ("<project>-release-bundles-v2"). */
    public static boolean isReleaseBundlesV2DistributionRepoKey(String repoKey) {
        return repoKey != null && (repoKey.equals(RELEASE_BUNDLES_V2_REPO_KEY) || repoKey.endsWith("-" + RELEASE_BUNDLES_V2_REPO_KEY));
    }

    public static boolean isReleaseBundleNavigationDisabled() {
        return false;
    }

    public static boolean isHiddenReleaseBundlePath(String repoKey, String relativePath) {
        return false;
    }
}
