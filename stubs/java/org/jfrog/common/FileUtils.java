// Stand-in for the product core: the maker's libraries: file size helpers.
package org.jfrog.common;

public final class FileUtils {

    private FileUtils() {
    }

    /** Whole megabytes, rounded down; a negative (unknown) length gives 0. */
    public static long bytesToMB(long bytes) {
        return Math.max(bytes, 0) / (1024 * 1024);
    }
}
