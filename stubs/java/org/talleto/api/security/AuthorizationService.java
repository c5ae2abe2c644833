// Stand-in for the product core: what the current caller may do, decided from the permission targets.
package org.talleto.api.security;

import java.util.Map;
import java.util.Set;
import org.talleto.repo.RepoPath;
import org.talleto.security.ArtifactoryPermission;

public interface AuthorizationService {
    boolean canRead(RepoPath repoPath);

    boolean canDeploy(RepoPath repoPath);

    boolean canManage(RepoPath repoPath);

    boolean canAccessTrashcan();

    /** Build permission on the given build-info repo; a null key means on any. */
    boolean hasBuildPermission(String repoKey, ArtifactoryPermission permission);

    /**
     * Whether any of the permissions is granted on the repository (whatever the path patterns). The answer
     * is kept in the cache (by repo key) when one is given.
     */
    boolean userHasPermissionsOnRepositoryRoot(String repoKey, Set<ArtifactoryPermission> permissions,
            Map<String, Boolean> cache);
}
