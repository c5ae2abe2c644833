// Stand-in for the product core: the npm addon.
package org.talleto.addon.npm;

import com.fasterxml.jackson.databind.JsonNode;
import org.talleto.repo.RepoPath;

public interface NpmAddon {

    /** The package.json inside a stored npm package (.tgz), or null when it holds none. */
    JsonNode getPackageJson(RepoPath tgzPath);

    /** The README of the npm package stored at "repoKey/path" (a .tgz), or "" when it has none. */
    String getReadme(String path);
}
