// Stand-in for the product core: the access server (tokens, LDAP setting keys, HTTP SSO, admin password check).
package org.talleto.security.access;

import java.util.List;
import org.jfrog.access.client.model.HttpSsoSetting;
import org.talleto.api.security.access.CreatedTokenInfo;
import org.talleto.api.security.access.UserTokenSpec;

public interface AccessService {
    /**
     * Issues a token for the spec's subject, who must be a stored user. Only an admin (or the server itself)
     * may issue tokens for others. The stand-in treats both flags alike and keeps every token.
     */
    CreatedTokenInfo createToken(UserTokenSpec spec, boolean internal, boolean skipAudit);

    List<TokenInfo> getTokens();

    /** Removes the token; false when no token has that id. */
    boolean revokeToken(String tokenId);

    boolean isLdapSettingsExist(String key);

    /** Whether the user "admin" still logs in with the old default password "password". */
    boolean isAdminUsingOldDefaultPassword();

    HttpSsoSetting getHttpSso();

    void updateHttpSso(HttpSsoSetting setting);
}
