// Stand-in for the product core: the access server, kept in the security store.
package org.talleto.security.access;

import com.google.common.hash.Hashing;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import org.jfrog.access.client.model.HttpSsoSetting;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.talleto.api.security.SecurityService;
import org.talleto.api.security.access.CreatedTokenInfo;
import org.talleto.api.security.access.UserTokenSpec;
import org.talleto.security.SecurityStore;
import org.talleto.security.UserInfo;

@Component
public class AccessServiceImpl implements AccessService {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Autowired
    private SecurityStore store;
    @Autowired
    private SecurityService securityService;

    @Override
    public CreatedTokenInfo createToken(UserTokenSpec spec, boolean internal, boolean skipAudit) {
        if (store.get().findUser(spec.getSubject()) == null) {
            throw new IllegalArgumentException("Unknown user '" + spec.getSubject() + "'");
        }
        if (!securityService.isAdmin() && !spec.getSubject().equals(securityService.currentUsername())) {
            throw new SecurityException("Only an admin may create tokens for other users");
        }
        byte[] secret = new byte[32];
        RANDOM.nextBytes(secret);
        String reference = Base64.getUrlEncoder().withoutPadding().encodeToString(secret);
        TokenInfo token = new TokenInfo();
        token.setTokenId(UUID.randomUUID().toString());
        token.setSubject(spec.getSubject());
        token.setScope(String.join(" ", spec.getScope()));
        token.setIssuedAt(System.currentTimeMillis());
        token.setExpiry(spec.getExpiresIn() == null ? null : token.getIssuedAt() + spec.getExpiresIn() * 1000);
        token.setRefreshable(spec.isRefreshable());
        token.setReferenceTokenHash(Hashing.sha256().hashString(reference, StandardCharsets.UTF_8).toString());
        store.update(d -> d.getTokens().add(token));
        return new CreatedTokenInfo(token.getTokenId(), spec.isReference() ? reference : null, token.getScope(),
                spec.getExpiresIn());
    }

    @Override
    public List<TokenInfo> getTokens() {
        return List.copyOf(store.get().getTokens());
    }

    @Override
    public boolean revokeToken(String tokenId) {
        if (store.get().getTokens().stream().noneMatch(t -> Objects.equals(t.getTokenId(), tokenId))) {
            return false;
        }
        store.update(d -> d.getTokens().removeIf(t -> Objects.equals(t.getTokenId(), tokenId)));
        return true;
    }

    @Override
    public boolean isLdapSettingsExist(String key) {
        return store.get().getLdapSettings().stream().anyMatch(l -> Objects.equals(l.getKey(), key));
    }

    @Override
    public boolean isAdminUsingOldDefaultPassword() {
        UserInfo admin = store.get().findUser("admin");
        return admin != null && admin.getPassword() != null && SecurityStore.PASSWORDS.matches("password", admin.getPassword());
    }

    @Override
    public HttpSsoSetting getHttpSso() {
        return store.get().getHttpSso();
    }

    @Override
    public void updateHttpSso(HttpSsoSetting setting) {
        store.update(d -> d.setHttpSso(setting));
    }
}
