// Stand-in for the product core: what the store holds about one item (file or folder).
package org.talleto.fs;

import org.talleto.repo.RepoPath;

public interface ItemInfo {

    RepoPath getRepoPath();

    boolean isFolder();

    String getName();

    /** The path inside the repository, e.g. "org/a/b.jar". */
    String getRelPath();

    String getRepoKey();

    long getLastModified();

    long getCreated();

    long getId();
}
