/*
 * Asks the Puppet addon to reindex the repository. If the addon lookup returns null, nothing
 * happens and no error is raised.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action.recalculateindex;

import com.fasterxml.jackson.annotation.JsonTypeName;

import org.talleto.addon.puppet.PuppetAddon;

@JsonTypeName("Puppet")
public class PuppetIndexCalculator extends BaseIndexCalculator {

    @Override
    public void calculateIndex() throws Exception {
        PuppetAddon puppetAddon = addonsManager.addonByType(PuppetAddon.class);
        if (puppetAddon != null) {
            puppetAddon.reindexPuppetRepo(getRepoKey());
        }
    }
}
