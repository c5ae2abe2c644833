// Stand-in for the product core: the signing key pairs, kept in the central configuration.
package org.talleto.addon.common.keys;

import java.util.List;
import java.util.Set;
import org.talleto.api.rest.keys.KeyPairModel;
import org.talleto.descriptor.repo.KeyPairDescriptor;

public interface KeyPairService {
    /** Rejects a blank or taken name, an unknown type or keys that do not parse, with an exception saying why. */
    void createKeyPair(KeyPairModel model);

    void deleteKeyPairs(Set<String> names);

    /** Every pair when types is null or empty, otherwise the pairs of those types. */
    List<KeyPairDescriptor> getKeyPairs(List<String> types);

    KeyPairDescriptor getKeyPairByName(String name);

    /** Replaces the alias and the public key where the model gives them. */
    void updateKeyPair(KeyPairModel model);

    /** Whether the private key signs what the public key verifies; malformed keys throw IllegalArgumentException. */
    boolean verifyKeyPairModel(KeyPairModel model);
}
