/*
 * A mutable holder that pairs a list of search models with two boolean flags. The constructor sets
 * all three, and each getter or setter reads or replaces one field without copying or checking it.
 */
package org.talleto.ui.rest.model.artifacts.search.packagesearch.search;

import java.util.List;

public class AqlUiSearchControls {
    /**
     * The list is stored as given, so later changes to the caller's list show here, and null is
     * accepted.
     */
    private List<AqlUISearchModel> searchModels;
    /**
     * Only carried here; nothing in this class reads the flag to skip anything.
     */
    private boolean searchShouldBeSkipped;
    /**
     * Like the skip flag, this is plain state for the caller to act on.
     */
    private boolean limitSearchResultsForProjects;

    public AqlUiSearchControls(List<AqlUISearchModel> searchModels, boolean searchShouldBeSkipped, boolean limitSearchResultsForProjects) {
        this.searchModels = searchModels;
        this.searchShouldBeSkipped = searchShouldBeSkipped;
        this.limitSearchResultsForProjects = limitSearchResultsForProjects;
    }

    public List<AqlUISearchModel> getSearchModels() {
        return searchModels;
    }

    public void setSearchModels(List<AqlUISearchModel> searchModels) {
        this.searchModels = searchModels;
    }

    public boolean isSearchShouldBeSkipped() {
        return searchShouldBeSkipped;
    }

    public void setSearchShouldBeSkipped(boolean searchShouldBeSkipped) {
        this.searchShouldBeSkipped = searchShouldBeSkipped;
    }

    public boolean isLimitSearchResultsForProjects() {
        return limitSearchResultsForProjects;
    }

    public void setLimitSearchResultsForProjects(boolean limitSearchResultsForProjects) {
        this.limitSearchResultsForProjects = limitSearchResultsForProjects;
    }
}
