/*
 * Reindexes a NuGet repository and chooses the route by active profile. The legacy route queues
 * asynchronous reindexes through the NuGet UI addon, and the new route calls the package resource
 * service with a null third argument.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action.recalculateindex;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Arrays;

import org.talleto.addon.nuget.UiNuGetAddon;
import org.talleto.common.ConstantValues;
import org.talleto.common.repo.PackageType;

@JsonTypeName("NuGet")
public class NuGetIndexCalculator extends BaseIndexCalculator {

    /**
     * Evaluated once per instance during construction: the legacy route applies unless nugetNew is
     * among the active profiles.
     */
    private final boolean legacyProfile = !Arrays.asList(environment.getActiveProfiles()).contains("nugetNew");

    @Override
    public void calculateIndex() throws Exception {
        if (legacyProfile) {
            UiNuGetAddon nugetAddon = addonsManager.addonByType(UiNuGetAddon.class);
            if (nugetAddon != null) {
                nugetAddon.requestAsyncReindexNuPkgs(getRepoKey());
                // Symbol packages are reindexed as a second queued request, but only when the
                // symbol-server constant reads true. Otherwise only regular packages are requeued.
                if (ConstantValues.nuGetSymbolServerSupportEnabled.getBoolean()) {
                    nugetAddon.requestAsyncReindexSNuPkgs(getRepoKey());
                }
            }
        } else {
            packageResourceService.reindex(PackageType.NUGET, getRepoKey(), null);
        }
    }
}
