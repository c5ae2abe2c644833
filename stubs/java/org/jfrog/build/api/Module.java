// Stand-in for the product core: the maker's build-info library: a module of a build (its type "build" refers to another build by "name/number").
package org.jfrog.build.api;

import java.util.List;

import lombok.Data;

@Data
public class Module {
    private String type;
    private String id;
    private List<Artifact> artifacts;
}
