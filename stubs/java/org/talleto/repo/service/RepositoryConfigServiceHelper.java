// Stand-in for the product core: predicates on repository keys and package types.
package org.talleto.repo.service;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.system.SystemRepos;

public final class RepositoryConfigServiceHelper {

    private RepositoryConfigServiceHelper() {
    }

    /** A system repository that the UI does not show. */
    public static boolean isHiddenRepo(String repoKey) {
        return SystemRepos.SystemRepoConfig.isInvisibleSystemRepo(repoKey);
    }

    /** A package type that holds metadata about other items rather than packages. */
    public static boolean isInfoRepo(RepoType packageType) {
        return packageType == RepoType.BuildInfo;
    }
}
