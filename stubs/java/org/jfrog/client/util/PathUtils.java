// Stand-in for the product core: path string helpers.
package org.jfrog.client.util;

public final class PathUtils {
    private PathUtils() {
    }

    public static String addTrailingSlash(String path) {
        return path == null || path.endsWith("/") ? path : path + "/";
    }

    /** The last element of a slash-separated path ("a/b/c/" gives "c"); "" for null or blank. */
    public static String getLastPathElement(String path) {
        if (path == null) {
            return "";
        }
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    public static String trimTrailingSlashes(String path) {
        String p = path;
        while (p != null && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /** The name without its extension ("a.tar.gz" gives "a.tar"). */
    public static String stripExtension(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }
}
