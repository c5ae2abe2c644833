/*
 * Describes a user's effective permission on a permission target. The name and effective
 * permission come from any PermissionTarget, but the include and exclude patterns are copied only
 * from a BuildPermissionTarget.
 */
package org.talleto.ui.rest.model.admin.security.user;

import java.util.List;

import lombok.Getter;

import org.talleto.security.AceInfo;
import org.talleto.security.BuildPermissionTarget;
import org.talleto.security.PermissionTarget;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.permission.EffectivePermission;

@Getter
public class BuildUserPermission extends UserPermission {

    private List<String> includePatterns;
    private List<String> excludePatterns;

    /**
     * Package-private no-argument constructor that leaves all fields at their defaults.
     */
    BuildUserPermission() {
    }

    public BuildUserPermission(AceInfo aceInfo, PermissionTarget permissionTarget) {
        this.permissionName = permissionTarget.getName();
        this.effectivePermission = new EffectivePermission(aceInfo);
        // For any other target type, both pattern lists stay null and their getters return null.
        if (permissionTarget instanceof BuildPermissionTarget) {
            BuildPermissionTarget buildPermissionTarget = (BuildPermissionTarget) permissionTarget;
            includePatterns = buildPermissionTarget.getIncludes();
            excludePatterns = buildPermissionTarget.getExcludes();
        }
    }

}
