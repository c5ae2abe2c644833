// Stand-in for the product core: the federated repositories addon (repositories out of sync).
package org.talleto.addon.federated;

import java.util.Set;

public interface FederatedRepoAddon {

    /** Federated repositories that were imported but belong to no federation. */
    Set<String> getImportConflictsErrors();

    /** Federated repositories whose members are not in sync with them. */
    Set<String> getUnstableRepositories();
}
