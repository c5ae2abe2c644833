// Stand-in for the product core: the chain of binary providers that stores the files' content.
package org.talleto.storage.binstore;

import java.util.List;

public interface BinaryProvidersService {

    /** The first provider of the chain, with what it holds and the providers after it. */
    BinaryProviderInfo getBinaryProvidersInfo();

    record BinaryProviderInfo(String id, String type, long binariesCount, long binariesSize, List<BinaryProviderInfo> next) {
    }
}
