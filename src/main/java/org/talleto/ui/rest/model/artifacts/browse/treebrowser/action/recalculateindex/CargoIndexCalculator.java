/*
 * Reindexes a Cargo repository through the Cargo addon. This subtype is chosen when the JSON type
 * name is Cargo.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action.recalculateindex;

import com.fasterxml.jackson.annotation.JsonTypeName;

import org.talleto.addon.cargo.CargoAddon;
import org.talleto.descriptor.repo.RepoType;

@JsonTypeName("Cargo")
public class CargoIndexCalculator extends BaseIndexCalculator {

    @Override
    public void calculateIndex() throws Exception {
        CargoAddon cargoAddon = addonsManager.addonByType(CargoAddon.class);
        String repoKey = getRepoKey();
        // The reindex runs only when the addon is non-null and assertRepoType accepts the key as a
        // Cargo repository. Otherwise the call returns without acting.
        if (cargoAddon != null && assertRepoType(repoKey, RepoType.Cargo)) {
            cargoAddon.reindex(repoKey);
        }
    }
}
