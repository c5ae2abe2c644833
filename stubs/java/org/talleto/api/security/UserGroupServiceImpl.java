// Stand-in for the product core: users and groups, read from the security store.
package org.talleto.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.talleto.security.SecurityStore;
import org.talleto.security.UserInfo;

@Component
public class UserGroupServiceImpl implements UserGroupService {
    @Autowired
    private SecurityStore store;
    @Autowired
    private SecurityService securityService;

    @Override
    public UserInfo currentUser() {
        String name = securityService.currentUsername();
        UserInfo user = securityService.isAnonymous() ? null : findUser(name);
        return user != null ? user : new UserInfo(name);
    }

    @Override
    public UserInfo findUser(String username) {
        return store.get().findUser(username);
    }
}
