// Stand-in for the product core: the configuration of a local-storage repository (local, federated or remote cache).
package org.talleto.model;

public interface LocalConfig extends RealRepoConfig {

    default boolean isCache() {
        return false;
    }
}
