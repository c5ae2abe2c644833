/*
 * Reindexes a Terraform repository and chooses the route by active profile. The legacy route goes
 * through the Terraform addon after a repository-type check, and the new route calls the package
 * resource service with a null third argument.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action.recalculateindex;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Arrays;

import org.talleto.addon.terraform.TerraformAddon;
import org.talleto.common.repo.PackageType;
import org.talleto.descriptor.repo.RepoType;

@JsonTypeName("Terraform")
public class TerraformIndexCalculator extends BaseIndexCalculator {

    /**
     * Evaluated once per instance during construction: the legacy route applies unless
     * terraformNew is among the active profiles.
     */
    private final boolean legacyProfile = !Arrays.asList(environment.getActiveProfiles()).contains("terraformNew");

    @Override
    public void calculateIndex() throws Exception {
        if (legacyProfile) {
            TerraformAddon terraformAddon = addonsManager.addonByType(TerraformAddon.class);
            String repoKey = getRepoKey();
            // The reindex runs only when the addon is non-null and assertRepoType accepts the key
            // as a Terraform repository. Otherwise the method returns without acting.
            if (terraformAddon != null && assertRepoType(repoKey, RepoType.Terraform)) {
                terraformAddon.reindexTerraform(repoKey);
            }
        } else {
            packageResourceService.reindex(PackageType.TERRAFORM, getRepoKey(), null);
        }
    }
}
