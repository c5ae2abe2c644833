// Stand-in for the product core: users and groups of the security store.
package org.talleto.api.security;

import org.talleto.security.UserInfo;

public interface UserGroupService {
    /** The calling user; an "anonymous" user when no one is logged in. */
    UserInfo currentUser();

    /** The stored user, or null. */
    UserInfo findUser(String username);
}
