// Stand-in for the product core: the authentication the server runs under for its own work (admin rights).
package org.talleto.security;

import java.util.List;
import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

public class SystemAuthenticationToken extends AbstractAuthenticationToken {
    public static final String SYSTEM = "_system_";

    public SystemAuthenticationToken() {
        super(List.of(new SimpleGrantedAuthority("admin"), new SimpleGrantedAuthority("user")));
        setAuthenticated(true);
    }

    @Override
    public Object getCredentials() {
        return null;
    }

    @Override
    public Object getPrincipal() {
        return SYSTEM;
    }
}
