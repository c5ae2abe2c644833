package org.talleto.ui.rest.model.admin.security.group;

import org.talleto.security.UserGroupInfo;

/**
 * This class is meant to implement the UserGroupInfo interface.
 */
public class UserGroup extends BaseGroup implements UserGroupInfo {

    /**
     * Starts false; the setter is setExternal, matching the bean property name external.
     */
    private boolean isExternal;

    public boolean isExternal() {
        return isExternal;
    }

    public void setExternal(boolean external) {
        isExternal = external;
    }
}
