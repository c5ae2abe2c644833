/*
 * Type-specific repository configuration for the AgentPackages repo type, declaring no settings of
 * its own beyond the fixed type and a JSON string form.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.rest.common.util.JsonUtil;

public class AgentPackagesTypeSpecificConfigModel implements TypeSpecificConfigModel {

    @Override
    public RepoType getRepoType() {
        return RepoType.AgentPackages;
    }

    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }
}
