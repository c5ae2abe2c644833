// Stand-in for the product core: the signing keys of a repository configuration.
package org.talleto.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SecurityRepoConfig {
    private String primaryKeyPairRef;
    private String secondaryKeyPairRef;
}
