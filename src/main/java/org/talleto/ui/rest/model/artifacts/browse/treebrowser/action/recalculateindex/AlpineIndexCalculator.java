/*
 * Reindexes an Alpine repository through the package resource service, passing the repository key
 * and null as the third argument.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action.recalculateindex;

import com.fasterxml.jackson.annotation.JsonTypeName;

import org.talleto.common.repo.PackageType;

@JsonTypeName("Alpine")
public class AlpineIndexCalculator extends BaseIndexCalculator {
    @Override
    public void calculateIndex() throws Exception {
        packageResourceService.reindex(PackageType.ALPINE, getRepoKey(), null);
    }
}
