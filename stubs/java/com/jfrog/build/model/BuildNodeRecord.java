// Stand-in for the product core: the maker's build-info library: the stored file of a build artifact.
package com.jfrog.build.model;

public record BuildNodeRecord(String repoKey, String path, String name, String sha1, String md5, long size) {
}
