/*
 * Reindexes a Pub repository and chooses the route by active profile. The legacy route goes
 * through the Pub addon after a repository-type check, and the new route goes through an
 * IndexingSelector bean fetched from the context.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action.recalculateindex;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Arrays;

import org.talleto.addon.pub.PubAddon;
import org.talleto.api.context.ContextHelper;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.ph.selector.IndexingSelector;

@JsonTypeName("Pub")
public class PubIndexCalculator extends BaseIndexCalculator {

    /**
     * Evaluated once per instance during construction: the legacy route applies unless pubNew is
     * among the active profiles.
     */
    private final boolean legacyProfile = !Arrays.asList(environment.getActiveProfiles()).contains("pubNew");

    @Override
    public void calculateIndex() throws Exception {
        if (legacyProfile) {
            PubAddon pubAddon = addonsManager.addonByType(PubAddon.class);
            String repoKey = getRepoKey();
            // Skips the reindex when the addon is null or assertRepoType does not accept the key
            // as a Pub repository.
            if (pubAddon != null && assertRepoType(repoKey, RepoType.Pub)) {
                pubAddon.reindexPubRepo(repoKey);
            }
        } else {
            // The selector is looked up on each call rather than stored, and it is passed the
            // repository key and null.
            IndexingSelector indexingSelector = ContextHelper.get()
                    .beanForType(IndexingSelector.class);

            indexingSelector.reindex(getRepoKey(), null);
        }
    }
}
