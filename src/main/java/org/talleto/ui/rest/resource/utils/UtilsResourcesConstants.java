package org.talleto.ui.rest.resource.utils;

/**
 * Mutual constants used by utils resources
 */
public interface UtilsResourcesConstants {

    /**
     * URL path segments for the repository data endpoints; changing one changes the public URL.
     */
    String PATH_REPODATA = "repodata";
    String PATH_PAGED_REPODATA = "pagedRepodata";
    String PATH_AUTO_COMPLETE_REPODATA = "autoCompleteRepodata";
}
