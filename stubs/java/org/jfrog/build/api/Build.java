// Stand-in for the product core: the maker's build-info library: the build-info document.
package org.jfrog.build.api;

import java.util.List;

import lombok.Data;

@Data
public class Build {
    private String number;
    private String started;
    private List<Module> modules;
    private Issues issues;
}
