// Stand-in for the product core: release bundle navigation settings.
package org.talleto.util.bundles;

import org.talleto.api.context.ContextHelper;
import org.talleto.common.ConstantValues;

public final class BundleConfigurationUtil {

    private BundleConfigurationUtil() {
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
