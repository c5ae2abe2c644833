// Stand-in for the product core: a user group kept in the security store.
package org.talleto.security;

import lombok.Data;

@Data
public class Group implements UserGroupInfo {
    private String name;
    private String description;
    /** Members of a group with admin privileges are admins. */
    private boolean adminPrivileges;
    private boolean external;
}
