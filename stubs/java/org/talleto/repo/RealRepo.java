// Stand-in for the product core: a live repository that stores artifacts itself (local, cache or remote).
package org.talleto.repo;

import org.talleto.descriptor.repo.RealRepoDescriptor;
import org.talleto.util.PathMatcher;

public interface RealRepo<T extends RealRepoDescriptor, C> extends Repo<T> {

    default boolean isBlackedOut() {
        return getDescriptor().isBlackedOut();
    }

    /** Whether the path passes the repository's include and exclude patterns. */
    default boolean accepts(RepoPath repoPath) {
        return PathMatcher.matches(repoPath.getPath(), getDescriptor().getIncludesPattern(),
                getDescriptor().getExcludesPattern());
    }
}
