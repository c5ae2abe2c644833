/*
 * Asks the Gems addon to reindex the repository asynchronously. If the addon lookup returns null,
 * nothing happens and no error is raised.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action.recalculateindex;

import com.fasterxml.jackson.annotation.JsonTypeName;

import org.talleto.addon.gems.GemsAddon;

@JsonTypeName("Gems")
public class GemsIndexCalculator extends BaseIndexCalculator {

    @Override
    public void calculateIndex() throws Exception {
        GemsAddon gemsAddon = addonsManager.addonByType(GemsAddon.class);
        if (gemsAddon != null) {
            gemsAddon.reindexAsync(getRepoKey());
        }
    }
}
