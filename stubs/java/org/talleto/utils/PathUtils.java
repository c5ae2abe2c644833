// Stand-in for the product core: path helpers.
package org.talleto.utils;

import org.apache.commons.lang3.StringUtils;

public final class PathUtils {
    private PathUtils() {
    }

    /** "npm-remote-cache" becomes "npm-remote"; other keys stay as they are. */
    public static String removeDashCache(String repoKey) {
        return StringUtils.removeEnd(repoKey, "-cache");
    }
}
