package org.talleto.ui.rest.model.admin.security.accesstokens;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.talleto.rest.common.model.BaseModel;
import org.talleto.security.access.TokenInfo;

/**
 * One access token as the admin list shows it. Times are epoch milliseconds; a null expiry means
 * the token never expires.
 */
@Getter
@Setter
@NoArgsConstructor
public class AccessTokenUIModel extends BaseModel {
    private String tokenId;
    private String subject;
    private String scope;
    private long issuedAt;
    private Long expiry;
    private boolean refreshable;

    public AccessTokenUIModel(TokenInfo token) {
        this.tokenId = token.getTokenId();
        this.subject = token.getSubject();
        this.scope = token.getScope();
        this.issuedAt = token.getIssuedAt();
        this.expiry = token.getExpiry();
        this.refreshable = token.isRefreshable();
    }
}
