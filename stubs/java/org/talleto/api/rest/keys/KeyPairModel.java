// Stand-in for the product core: a key pair as the REST API sends and takes it (PEM keys).
package org.talleto.api.rest.keys;

import lombok.Data;

@Data
public class KeyPairModel {
    private String pairName;
    /** ED25519 or RSA. */
    private String pairType;
    private String alias;
    private String publicKey;
    private String privateKey;
    private String passphrase;
}
