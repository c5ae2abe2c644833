/*
 * Gives profile screens the current user, the password from a Basic Authorization header, and a
 * check of a password against the security service, so a password read from the header can be
 * verified for the loaded user.
 */
package org.talleto.ui.rest.service.admin.security.user.userprofile;

import jakarta.servlet.http.HttpServletRequest;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.talleto.api.security.SecurityService;
import org.talleto.api.security.UserGroupService;
import org.talleto.security.UserInfo;

/**
 * Helps the profile screens check that the caller re-entered their password.
 */
@Component
public class UserProfileHelperService {

    @Autowired
    private UserGroupService userGroupService;
    @Autowired
    private SecurityService securityService;

    public UserInfo loadUserInfo() {
        return userGroupService.currentUser();
    }

    /**
     * @return the password of the Basic Authorization header, or null when there is none
     */
    public String getUserPasswordFromHeader(HttpServletRequest request) {
        String header = request == null ? null : request.getHeader("Authorization");
        // startsWithIgnoreCase is false for a null header, so a missing request or header also
        // returns null.
        if (!StringUtils.startsWithIgnoreCase(header, "Basic ")) {
            return null;
        }
        try {
            // The six characters of 'Basic ' are cut and the rest is Base64-decoded as UTF-8; bad
            // Base64 throws IllegalArgumentException, which gives null.
            String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = credentials.indexOf(':');
            // Splits at the first colon, so colons in the password survive: 'user:pa:ss' gives
            // 'pa:ss', and no colon gives null.
            return colon < 0 ? null : credentials.substring(colon + 1);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean authenticate(UserInfo userInfo, String password) {
        // A null user gives false without calling the security service; otherwise success means it
        // returned a non-null result.
        return userInfo != null && securityService.authenticate(userInfo.getUsername(), password) != null;
    }
}
