/*
 * Hands out a fresh instance of each prototype-scoped key pair REST service: Spring overrides
 * every abstract @Lookup method in a subclass it generates, so each call fetches a new bean from
 * the container instead of reusing one.
 */
package org.talleto.ui.rest.service.admin.security.keys.keypairs;

import org.springframework.beans.factory.annotation.Lookup;
import org.springframework.stereotype.Component;

@Component
public abstract class KeyPairsServiceFactory {

    @Lookup
    public abstract GetAllKeyPairsService getAllKeyPairsService();

    @Lookup
    public abstract DeleteKeyPairsService deleteKeyPairsService();

    @Lookup
    public abstract GetKeyPairService getKeyPairService();

    @Lookup
    public abstract CreateKeyPairService createKeyPairService();

    @Lookup
    public abstract VerifyKeyPairService verifyKeyPairService();

    @Lookup
    public abstract GetPublicKeyService getPublicKey();

    @Lookup
    public abstract UpdatePublicKeyService updateKeyPairService();
}
