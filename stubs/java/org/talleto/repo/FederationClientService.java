// Stand-in for the product core: the client of the federation service.
package org.talleto.repo;

public interface FederationClientService {

    boolean hasMigrationStateReached(FederationMigrationStatus status);

    boolean federationNodeExistsInTopology();

    boolean isRtfsClientConnected();

    FederationMigrationStatus getFederationClientStatus();
}
