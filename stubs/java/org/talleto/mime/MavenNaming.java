// Stand-in for the product core: Maven path conventions.
package org.talleto.mime;

public final class MavenNaming {

    private MavenNaming() {
    }

    /** Whether the path is under the Maven index folder ".index/". */
    public static boolean isIndex(String path) {
        return path != null && (path.startsWith(".index/") || path.contains("/.index/"));
    }
}
