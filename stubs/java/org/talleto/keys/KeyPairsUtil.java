// Stand-in for the product core: turns a stored key pair into what the REST API answers.
package org.talleto.keys;

import org.talleto.api.rest.keys.KeyPairModel;
import org.talleto.descriptor.repo.KeyPairDescriptor;

public final class KeyPairsUtil {
    private KeyPairsUtil() {
    }

    /** The pair without its private key and passphrase. */
    public static KeyPairModel toResponse(KeyPairDescriptor descriptor) {
        KeyPairModel model = new KeyPairModel();
        model.setPairName(descriptor.getKey());
        model.setPairType(descriptor.getKeyType());
        model.setAlias(descriptor.getAlias());
        model.setPublicKey(descriptor.getPublicKey());
        return model;
    }
}
