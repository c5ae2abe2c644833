// Stand-in for the product core: the maker's paging library: a page request by index (where to go on, how many, what to include).
package org.jfrog.commons.continues;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ContinueIndexPage {
    private Long continueIndex;
    private Long limit;
    private String mustInclude;

    public ContinueIndexPage(Long continueIndex, Long limit) {
        this.continueIndex = continueIndex;
        this.limit = limit;
    }

    public ContinueIndexPage(ContinueIndexPage other) {
        this(other.continueIndex, other.limit);
        this.mustInclude = other.mustInclude;
    }
}
