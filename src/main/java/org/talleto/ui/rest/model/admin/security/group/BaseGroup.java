package org.talleto.ui.rest.model.admin.security.group;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.talleto.rest.common.model.BaseModel;

/**
 * What every group model carries; whether a group is external is left to the subclasses.
 */
@Getter
@Setter
@NoArgsConstructor
public class BaseGroup extends BaseModel {
    private String name;
    private String description;
    private boolean autoJoin;
    private boolean adminPrivileges;
}
