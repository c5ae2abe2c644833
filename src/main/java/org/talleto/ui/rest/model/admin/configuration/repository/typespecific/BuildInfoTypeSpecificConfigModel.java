package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import org.talleto.descriptor.repo.RepoType;

/**
 * Build info specific config model who's technology specify parameters
 */
public class BuildInfoTypeSpecificConfigModel extends TypeSpecificConfigModelBase {
    /**
     * No fields of its own; only the inherited token-authentication flag is carried.
     */
    @Override
    public RepoType getRepoType() {
        return RepoType.BuildInfo;
    }
}
