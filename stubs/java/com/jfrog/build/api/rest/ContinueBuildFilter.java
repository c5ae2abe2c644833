// Stand-in for the product core: the maker's build-info library: a page request over builds.
package com.jfrog.build.api.rest;

import lombok.Data;

import org.jfrog.commons.continues.util.Direction;

@Data
public class ContinueBuildFilter {
    private int limit;
    private Direction direction;
    private OrderBy orderBy;
    private String searchStr;
    /** "" for all build-info repositories. */
    private String buildRepo;
    /** The last build of the previous page, or null on the first page. */
    private ContinueBuildId continueBuildId;

    public enum OrderBy {
        BUILD_NAME
    }

    public record ContinueBuildId(String buildName, long time) {
    }
}
