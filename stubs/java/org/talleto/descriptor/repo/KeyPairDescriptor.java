// Stand-in for the product core: a stored key pair (signing keys referenced by repositories).
package org.talleto.descriptor.repo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Getter;
import lombok.Setter;
import org.talleto.descriptor.Descriptor;

@Getter
@Setter
public class KeyPairDescriptor implements Descriptor {
    /** The pair name. */
    private String key;
    /** e.g. RSA, GPG, SSH, PGP. */
    private String keyType;
    private String alias;
    private String publicKey;
    private String privateKey;
    private String passphrase;
    private String vaultKey;
    private String vaultType;
    private Boolean unavailable;

    @JsonIgnore
    public String getAliasWithExtension() {
        return alias == null ? null : alias + ("GPG".equalsIgnoreCase(keyType) || "PGP".equalsIgnoreCase(keyType) ? ".asc" : ".pem");
    }
}
