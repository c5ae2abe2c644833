package org.talleto.ui.utils;

import java.util.Arrays;

/**
 * Filters shared by the tree browser and the searches.
 */
public final class BrowseUtils {

    private BrowseUtils() {
    }

    /**
     * Items under a hidden (dot-named) folder, such as a package manager's own metadata, are shown only to
     * users who may manage the repository.
     */
    public static boolean passesCommonFilters(String name, String relPath, String repoType, boolean canManage) {
        return canManage || relPath == null || Arrays.stream(relPath.split("/")).noneMatch(s -> s.startsWith("."));
    }
}
