// Stand-in for the product core: the maker's build-info library: a build as read from its repository.
package com.jfrog.build.api;

import lombok.Value;

import org.jfrog.build.api.Build;

@Value
public class BuildWrapper {
    String name;
    Build build;

    public boolean isBuildExist() {
        return build != null;
    }
}
