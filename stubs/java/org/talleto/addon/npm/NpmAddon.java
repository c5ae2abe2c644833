// Stand-in for the product core: the npm addon.
package org.talleto.addon.npm;

public interface NpmAddon {

    /** The README of the npm package stored at "repoKey/path" (a .tgz), or "" when it has none. */
    String getReadme(String path);
}
