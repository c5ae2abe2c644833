// Stand-in for the product core: a user kept in the security store.
package org.talleto.security;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import java.util.LinkedHashSet;
import java.util.Set;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class UserInfo {
    public static final String ANONYMOUS = "anonymous";

    private String username;
    /** BCrypt hash of the password. */
    private String password;
    private String email;
    private boolean admin;
    @JacksonXmlElementWrapper(localName = "groups")
    @JacksonXmlProperty(localName = "group")
    private Set<String> groups = new LinkedHashSet<>();

    public UserInfo(String username) {
        this.username = username;
    }

    @JsonIgnore
    public boolean isAnonymous() {
        return ANONYMOUS.equals(username);
    }
}
