// Stand-in for the product core: the address of an item: repository key plus relative path.
package org.talleto.repo;

import java.io.Serializable;

public interface RepoPath extends Serializable {
    char REPO_PATH_SEP = ':';

    String getRepoKey();

    /** The path inside the repository, without leading or trailing slash; "" at the root. */
    String getPath();

    String getName();

    /** The parent path, or null at the repository root. */
    RepoPath getParent();

    boolean isRoot();

    boolean isFolder();

    boolean isFile();

    /** "repoKey/path". */
    String toPath();

    /** "repoKey:path". */
    String getId();
}
