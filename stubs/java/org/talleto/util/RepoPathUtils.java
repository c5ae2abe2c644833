// Stand-in for the product core: repository key helpers.
package org.talleto.util;

import org.apache.commons.lang3.StringUtils;

public final class RepoPathUtils {
    private RepoPathUtils() {
    }

    /** "npm-remote-cache" becomes "npm-remote"; other keys stay as they are. */
    public static String removeDashCache(String repoKey) {
        return StringUtils.removeEnd(repoKey, "-cache");
    }
}
