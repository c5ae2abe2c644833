/*
 * Describes a user's effective permission on a permission target. The name and effective
 * permission come from any PermissionTarget, while repository keys and include and exclude
 * patterns are copied only from a ReleaseBundlePermissionTarget.
 */
package org.talleto.ui.rest.model.admin.security.user;

import java.util.List;
import java.util.Set;

import lombok.Getter;

import org.talleto.security.AceInfo;
import org.talleto.security.PermissionTarget;
import org.talleto.security.ReleaseBundlePermissionTarget;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.permission.EffectivePermission;

@Getter
public class ReleaseBundleUserPermission extends UserPermission {

    private Set<String> repoKeys;
    private List<String> includePatterns;
    private List<String> excludePatterns;

    /**
     * Public no-argument constructor that leaves all fields at their defaults.
     */
    public ReleaseBundleUserPermission() {
    }

    public ReleaseBundleUserPermission(AceInfo aceInfo, PermissionTarget permissionTarget) {
        this.permissionName = permissionTarget.getName();
        this.effectivePermission = new EffectivePermission(aceInfo);
        // For any other target type, repoKeys and both pattern lists stay null, and their getters
        // return null.
        if (permissionTarget instanceof ReleaseBundlePermissionTarget) {
            ReleaseBundlePermissionTarget releaseBundlePermissionTarget = (ReleaseBundlePermissionTarget) permissionTarget;
            repoKeys = releaseBundlePermissionTarget.getRepoKeys();
            includePatterns = releaseBundlePermissionTarget.getIncludes();
            excludePatterns = releaseBundlePermissionTarget.getExcludes();
        }
    }
}
