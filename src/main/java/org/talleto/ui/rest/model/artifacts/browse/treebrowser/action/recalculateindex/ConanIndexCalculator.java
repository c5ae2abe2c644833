/*
 * Reindexes a Conan repository through the Conan addon. This subtype is chosen when the JSON type
 * name is Conan.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action.recalculateindex;

import com.fasterxml.jackson.annotation.JsonTypeName;

import org.talleto.addon.conan.ConanAddon;
import org.talleto.descriptor.repo.RepoType;

@JsonTypeName("Conan")
public class ConanIndexCalculator extends BaseIndexCalculator {

    @Override
    public void calculateIndex() throws Exception {
        ConanAddon conanAddon = addonsManager.addonByType(ConanAddon.class);
        String repoKey = getRepoKey();
        // The reindex runs only when the addon is non-null and assertRepoType accepts the key as a
        // Conan repository. Otherwise the call returns without acting.
        if (conanAddon != null && assertRepoType(repoKey, RepoType.Conan)) {
            conanAddon.reindexRepo(repoKey);
        }
    }
}
