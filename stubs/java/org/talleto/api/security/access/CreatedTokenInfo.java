// Stand-in for the product core: what creating a token hands back.
package org.talleto.api.security.access;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class CreatedTokenInfo {
    private final String tokenId;
    /** The reference token; null unless the spec asked for one. */
    private final String referenceToken;
    private final String scope;
    /** Seconds; null means never. */
    private final Long expiresIn;
}
