/*
 * Recalculates all Chef index data of the repository through the Chef addon, passing true as the
 * second argument. It does nothing if the addon lookup returns null.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action.recalculateindex;

import com.fasterxml.jackson.annotation.JsonTypeName;

import org.talleto.addon.chef.ChefAddon;

@JsonTypeName("Chef")
public class ChefIndexCalculator extends BaseIndexCalculator {

    @Override
    public void calculateIndex() throws Exception {
        ChefAddon chefAddon = addonsManager.addonByType(ChefAddon.class);
        if (chefAddon != null) {
            chefAddon.recalculateAll(getRepoKey(), true);
        }
    }
}
