// Stand-in for the product core: the maker's build-info library: one run of a build (name, number, start time) in its repository.
package com.jfrog.build.model;

public record BuildRun(String name, String number, String started, String repoKey) {
}
