// Stand-in for the product core: one entry of a permission target, the actions granted to a user or group.
package org.talleto.security;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import java.util.EnumSet;
import java.util.Set;
import lombok.Data;

@Data
public class AceInfo {
    private String principal;
    private boolean group;
    @JacksonXmlElementWrapper(localName = "permissions")
    @JacksonXmlProperty(localName = "permission")
    private Set<ArtifactoryPermission> permissions = EnumSet.noneOf(ArtifactoryPermission.class);

    /** Whether this entry names the user (or one of the user's groups) and grants the action. */
    public boolean grants(UserInfo user, ArtifactoryPermission permission) {
        return permissions.contains(permission)
                && (group ? user.getGroups().contains(principal) : principal.equals(user.getUsername()));
    }
}
