package org.talleto.ui.rest.service.artifacts.search.packagesearch.result;

import org.talleto.ui.rest.model.artifacts.search.packagesearch.result.PackageSearchResult;

/**
 * Manipulates search results in a designated way.
 */
public interface AqlUISearchResultManipulator {

    /**
     * Go over and manipulate the search results in a designated way.
     */
    void manipulate(PackageSearchResult results);
}
