/*
 * Asks the Bower addon to queue an asynchronous reindex of the repository's packages. If the addon
 * lookup returns null, nothing happens.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action.recalculateindex;

import com.fasterxml.jackson.annotation.JsonTypeName;

import org.talleto.addon.bower.BowerAddon;

@JsonTypeName("Bower")
public class BowerIndexCalculator extends BaseIndexCalculator {

    @Override
    public void calculateIndex() throws Exception {
        BowerAddon bowerAddon = addonsManager.addonByType(BowerAddon.class);
        if (bowerAddon != null) {
            bowerAddon.requestAsyncReindexBowerPackages(getRepoKey());
        }
    }
}
