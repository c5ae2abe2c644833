// Stand-in for the product core: the security data (users, groups, permission targets, tokens, SSO), one XML document.
package org.talleto.descriptor.security;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import lombok.Data;
import org.jfrog.access.client.model.HttpSsoSetting;
import org.talleto.descriptor.security.ldap.LdapSetting;
import org.talleto.security.BuildPermissionTarget;
import org.talleto.security.Group;
import org.talleto.security.PermissionTarget;
import org.talleto.security.ReleaseBundlePermissionTarget;
import org.talleto.security.UserInfo;
import org.talleto.security.access.TokenInfo;

@Data
@JacksonXmlRootElement(localName = "security")
public class SecurityDescriptor {
    private boolean anonAccessEnabled;
    private boolean buildGlobalBasicReadAllowed;
    /** Set when basic authentication was forced back on; the UI warns once and resets it. */
    private boolean forceEnabledBasicAuth;
    @JacksonXmlElementWrapper(localName = "users")
    @JacksonXmlProperty(localName = "user")
    private List<UserInfo> users = new ArrayList<>();
    @JacksonXmlElementWrapper(localName = "groups")
    @JacksonXmlProperty(localName = "group")
    private List<Group> groups = new ArrayList<>();
    @JacksonXmlElementWrapper(localName = "repoPermissions")
    @JacksonXmlProperty(localName = "repoPermission")
    private List<PermissionTarget> repoPermissions = new ArrayList<>();
    @JacksonXmlElementWrapper(localName = "buildPermissions")
    @JacksonXmlProperty(localName = "buildPermission")
    private List<BuildPermissionTarget> buildPermissions = new ArrayList<>();
    @JacksonXmlElementWrapper(localName = "releaseBundlePermissions")
    @JacksonXmlProperty(localName = "releaseBundlePermission")
    private List<ReleaseBundlePermissionTarget> releaseBundlePermissions = new ArrayList<>();
    @JacksonXmlElementWrapper(localName = "tokens")
    @JacksonXmlProperty(localName = "token")
    private List<TokenInfo> tokens = new ArrayList<>();
    @JacksonXmlElementWrapper(localName = "ldapSettings")
    @JacksonXmlProperty(localName = "ldapSetting")
    private List<LdapSetting> ldapSettings = new ArrayList<>();
    private HttpSsoSetting httpSso = HttpSsoSetting.builder().remoteUserRequestVariable("REMOTE_USER").build();

    public UserInfo findUser(String username) {
        return users.stream().filter(u -> Objects.equals(u.getUsername(), username)).findFirst().orElse(null);
    }

    /** An admin user, or a member of a group with admin privileges. */
    public boolean isAdmin(UserInfo user) {
        return user.isAdmin() || groups.stream()
                .anyMatch(g -> g.isAdminPrivileges() && user.getGroups().contains(g.getName()));
    }
}
