// Stand-in for the product core: an access token as the access server lists it.
package org.talleto.security.access;

import lombok.Data;

@Data
public class TokenInfo {
    private String tokenId;
    private String subject;
    /** Scopes joined by spaces. */
    private String scope;
    /** Epoch milliseconds. */
    private long issuedAt;
    /** Epoch milliseconds; null means it never expires. */
    private Long expiry;
    private boolean refreshable;
    /** SHA-256 (hex) of the reference token; the token itself is not kept. */
    private String referenceTokenHash;
}
