package org.talleto.ui.rest.model.utils.bundle;

import jakarta.annotation.Nonnull;

import java.util.List;

import lombok.experimental.UtilityClass;

import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.BaseNode;
import org.talleto.util.bundles.BundleConfigurationUtil;

/**
 * This is a utility class that contains methods for release bundle
 */
@UtilityClass
public class TreeBrowserBundleUtils {

    /**
     * Removes nodes with a hidden release bundle path when release bundle navigation is disabled.
     */
    @Nonnull
    public static <T extends BaseNode> List<T> removeHiddenReleaseBundleNodes(@Nonnull List<T> treeNodes) {
        // When navigation is enabled, the caller's list is returned unchanged; otherwise a new
        // unmodifiable list is built.
        if (BundleConfigurationUtil.isReleaseBundleNavigationDisabled()) {
            // The filter keeps only nodes whose repo key and path are not a hidden release bundle
            // path.
            return treeNodes.stream()
                    .filter(TreeBrowserBundleUtils::isNotHiddenReleaseBundleNode)
                    .toList();
        }
        return treeNodes;
    }

    // True when the node's path is not a hidden release bundle path
    private static <T extends BaseNode> boolean isNotHiddenReleaseBundleNode(T node) {
        return !BundleConfigurationUtil.isHiddenReleaseBundlePath(node.getRepoKey(), node.getPath());
    }
}
