/*
 * Copies the name out of a repository permission target; when built with no arguments, the name
 * stays null until it is set.
 */
package org.talleto.ui.rest.model.admin.security.permissions;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.talleto.rest.common.model.BaseModel;
import org.talleto.security.permissions.RepoPermissionTargetModel;

/**
 * What every permission target model carries: its name.
 */
@Getter
@Setter
@NoArgsConstructor
public class PermissionTargetUIModel extends BaseModel {
    private String name;

    /**
     * A null target throws NullPointerException.
     */
    public PermissionTargetUIModel(RepoPermissionTargetModel permissionTarget) {
        this.name = permissionTarget.getName();
    }
}
