// Stand-in for the product core: recognises the server's own metadata files (this store keeps none).
package org.talleto.repo.cache.expirable;

public final class InternalMetadataChecker {
    private InternalMetadataChecker() {
    }

    public static boolean isInternalMetadata(String relativePath) {
        return false;
    }
}
