// Stand-in for the product core: what every search request carries (the repositories to search, limits).
package org.talleto.api.search;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class SearchControlsBase {
    private List<String> selectedRepoForSearch = new ArrayList<>();
    private boolean searchShouldBeSkipped;
    private boolean limitSearchResultsForProjects;
    private boolean limitSearchResults;
}
