// Stand-in for the product core: the security service, read from Spring's SecurityContextHolder and the security store.
package org.talleto.api.security;

import java.util.List;
import java.util.stream.Stream;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.talleto.descriptor.security.SecurityDescriptor;
import org.talleto.security.ArtifactoryPermission;
import org.talleto.security.SecurityStore;
import org.talleto.security.UserInfo;

@Component
public class SecurityServiceImpl implements SecurityService {
    @Autowired
    private SecurityStore store;

    private static Authentication current() {
        return SecurityContextHolder.getContext().getAuthentication();
    }

    @Override
    public boolean isAdmin() {
        Authentication auth = current();
        return auth != null && auth.getAuthorities().stream().anyMatch(a -> "admin".equals(a.getAuthority()));
    }

    @Override
    public boolean isAnonymous() {
        Authentication auth = current();
        return auth == null || auth instanceof AnonymousAuthenticationToken || UserInfo.ANONYMOUS.equals(auth.getName());
    }

    @Override
    public String currentUsername() {
        return isAnonymous() ? UserInfo.ANONYMOUS : current().getName();
    }

    @Override
    public boolean isAnonAccessEnabled() {
        return store.get().isAnonAccessEnabled();
    }

    @Override
    public boolean getAndResetForceEnabledBasicAuth() {
        if (!store.get().isForceEnabledBasicAuth()) {
            return false;
        }
        store.update(d -> d.setForceEnabledBasicAuth(false));
        return true;
    }

    // The stand-in keeps no project roles: a platform admin administers every project.
    @Override
    public boolean isAnyProjectAdmin() {
        return isAdmin();
    }

    @Override
    public boolean isProjectAdmin(String projectKey) {
        return isAdmin();
    }

    @Override
    public boolean isResourceManager() {
        if (isAdmin()) {
            return true;
        }
        SecurityDescriptor d = store.get();
        UserInfo user = isAnonymous() ? null : d.findUser(currentUsername());
        return user != null && Stream.of(d.getRepoPermissions(), d.getBuildPermissions(), d.getReleaseBundlePermissions())
                .flatMap(List::stream).anyMatch(t -> t.grants(user, ArtifactoryPermission.MANAGE));
    }

    // Only users who log in with a password of this server (internal realm) can re-enter it.
    @Override
    public boolean requireProfileUnlock(String realm, String oauthProviderName) {
        return realm == null || realm.isBlank() || "internal".equalsIgnoreCase(realm);
    }

    @Override
    public Authentication authenticate(String username, String password) {
        SecurityDescriptor d = store.get();
        UserInfo user = d.findUser(username);
        if (user == null || password == null || user.getPassword() == null
                || !SecurityStore.PASSWORDS.matches(password, user.getPassword())) {
            return null;
        }
        // Admins also hold the cluster members' role "ha", so they may list this node's own import directory.
        List<SimpleGrantedAuthority> roles = d.isAdmin(user)
                ? List.of(new SimpleGrantedAuthority("admin"), new SimpleGrantedAuthority("user"), new SimpleGrantedAuthority("ha"))
                : List.of(new SimpleGrantedAuthority("user"));
        return new UsernamePasswordAuthenticationToken(username, null, roles);
    }
}
