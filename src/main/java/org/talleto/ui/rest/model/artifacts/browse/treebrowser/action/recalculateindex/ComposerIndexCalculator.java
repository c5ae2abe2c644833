/*
 * Recalculates a Composer repository index and chooses the route by active profile. The legacy
 * route goes through the Composer addon, and the new route goes through the package resource
 * service with a null third argument.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action.recalculateindex;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Arrays;

import org.talleto.addon.composer.ComposerAddon;
import org.talleto.common.repo.PackageType;

@JsonTypeName("Composer")
public class ComposerIndexCalculator extends BaseIndexCalculator {

    /**
     * Evaluated once per instance during construction: the legacy route applies unless composerNew
     * is among the active profiles. The inherited environment must already be usable when this
     * initializer runs.
     */
    private final boolean legacyProfile = !Arrays.asList(environment.getActiveProfiles()).contains("composerNew");

    @Override
    public void calculateIndex() throws Exception {
        if (legacyProfile) {
            ComposerAddon composerAddon = addonsManager.addonByType(ComposerAddon.class);
            composerAddon.recalculateAll(getRepoKey(), true);
        } else {
            packageResourceService.reindex(PackageType.COMPOSER, getRepoKey(), null);
        }
    }
}
