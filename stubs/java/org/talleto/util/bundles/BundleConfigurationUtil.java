// Stand-in for the product core: release bundle settings (no release bundle v2 distribution repositories here).
package org.talleto.util.bundles;

public final class BundleConfigurationUtil {
    private BundleConfigurationUtil() {
    }

    public static boolean isReleaseBundlesV2DistributionRepoKey(String repoKey) {
        return false;
    }

    public static boolean isReleaseBundleNavigationDisabled() {
        return false;
    }

    public static boolean isHiddenReleaseBundlePath(String repoKey, String relativePath) {
        return false;
    }
}
