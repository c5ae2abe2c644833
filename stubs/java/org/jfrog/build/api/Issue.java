// Stand-in for the product core: the maker's build-info library: an issue a build refers to.
package org.jfrog.build.api;

import lombok.Data;

@Data
public class Issue {
    private String key;
    private String url;
    private String summary;
    private boolean aggregated;
}
