// Stand-in for the product core: how far the move to the federation service has come.
package org.talleto.repo;

public enum FederationMigrationStatus {
    NOT_STARTED, MIGRATION_COMPLETED
}
