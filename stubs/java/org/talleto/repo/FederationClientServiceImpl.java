// Stand-in for the product core: a single node with no federation service in its topology, so never connected and not migrated.
package org.talleto.repo;

import org.springframework.stereotype.Component;

@Component
public class FederationClientServiceImpl implements FederationClientService {

    @Override
    public boolean hasMigrationStateReached(FederationMigrationStatus status) {
        return getFederationClientStatus().compareTo(status) >= 0;
    }

    @Override
    public boolean federationNodeExistsInTopology() {
        return false;
    }

    @Override
    public boolean isRtfsClientConnected() {
        return false;
    }

    @Override
    public FederationMigrationStatus getFederationClientStatus() {
        return FederationMigrationStatus.NOT_STARTED;
    }
}
