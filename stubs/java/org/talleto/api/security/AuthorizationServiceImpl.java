// Stand-in for the product core: authorization from the permission targets of the security store; admins may do everything.
package org.talleto.api.security;

import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.talleto.descriptor.security.SecurityDescriptor;
import org.talleto.repo.RepoPath;
import org.talleto.security.ArtifactoryPermission;
import org.talleto.security.PermissionTarget;
import org.talleto.security.SecurityStore;
import org.talleto.security.UserInfo;

@Component
public class AuthorizationServiceImpl implements AuthorizationService {
    @Autowired
    private SecurityStore store;
    @Autowired
    private SecurityService securityService;
    @Autowired
    private UserGroupService userGroupService;

    @Override
    public boolean canRead(RepoPath repoPath) {
        return can(repoPath, ArtifactoryPermission.READ);
    }

    @Override
    public boolean canDeploy(RepoPath repoPath) {
        return can(repoPath, ArtifactoryPermission.DEPLOY);
    }

    @Override
    public boolean canManage(RepoPath repoPath) {
        return can(repoPath, ArtifactoryPermission.MANAGE);
    }

    @Override
    public boolean canAccessTrashcan() {
        return securityService.isAdmin();
    }

    @Override
    public boolean hasBuildPermission(String repoKey, ArtifactoryPermission permission) {
        return granted(store.get().getBuildPermissions().stream(),
                t -> repoKey == null || t.coversRepo(repoKey), permission);
    }

    @Override
    public boolean userHasPermissionsOnRepositoryRoot(String repoKey, Set<ArtifactoryPermission> permissions,
            Map<String, Boolean> cache) {
        if (cache == null) {
            return onRepo(repoKey, permissions);
        }
        return cache.computeIfAbsent(repoKey, k -> onRepo(k, permissions));
    }

    private boolean onRepo(String repoKey, Set<ArtifactoryPermission> permissions) {
        return permissions.stream().anyMatch(p ->
                granted(store.get().getRepoPermissions().stream(), t -> t.coversRepo(repoKey), p));
    }

    private boolean can(RepoPath repoPath, ArtifactoryPermission permission) {
        return granted(store.get().getRepoPermissions().stream(),
                t -> t.coversRepo(repoPath.getRepoKey()) && t.coversPath(repoPath.getPath()), permission);
    }

    private boolean granted(Stream<? extends PermissionTarget> targets, Predicate<PermissionTarget> covers,
            ArtifactoryPermission permission) {
        if (securityService.isAdmin()) {
            return true;
        }
        SecurityDescriptor d = store.get();
        if (securityService.isAnonymous() && !d.isAnonAccessEnabled()) {
            return false;
        }
        UserInfo user = userGroupService.currentUser();
        return targets.anyMatch(t -> covers.test(t) && t.grants(user, permission));
    }
}
