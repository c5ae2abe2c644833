// Stand-in for the product core: the maker's build-info library: the issues a build refers to.
package org.jfrog.build.api;

import java.util.List;

import lombok.Data;

@Data
public class Issues {
    private List<Issue> affectedIssues;
}
