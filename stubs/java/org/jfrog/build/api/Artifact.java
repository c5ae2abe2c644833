// Stand-in for the product core: the maker's build-info library: an artifact a build module produced.
package org.jfrog.build.api;

import lombok.Data;

@Data
public class Artifact {
    private String name;
    private String sha1;
    private String md5;
    /** The path in the repository it was deployed to. */
    private String path;
}
