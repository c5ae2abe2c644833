/*
 * Reindexes a CocoaPods repository through the CocoaPods addon, and, under the new profile, also
 * through the package resource service.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action.recalculateindex;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Arrays;

import org.talleto.addon.cocoapods.CocoaPodsAddon;
import org.talleto.common.repo.PackageType;

@JsonTypeName("CocoaPods")
public class PodsIndexCalculator extends BaseIndexCalculator {

    /**
     * Evaluated once per instance during construction: the legacy route applies unless
     * cocoapodsNew is among the active profiles.
     */
    private final boolean legacyProfile = !Arrays.asList(environment.getActiveProfiles()).contains("cocoapodsNew");

    @Override
    public void calculateIndex() throws Exception {
        CocoaPodsAddon podsAddon = addonsManager.addonByType(CocoaPodsAddon.class);

        if (podsAddon != null) {
            podsAddon.reindexAsync(getRepoKey());
        }

        // The addon reindex above runs under either profile. This service call is added only when
        // the new profile is active, so both run in that case.
        if (!legacyProfile) {
            packageResourceService.reindex(PackageType.COCOAPODS, getRepoKey(), null);
        }
    }
}
