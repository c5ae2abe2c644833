/*
 * HelmOCI variant of the OCI model; it changes only the reported repository type, keeping schema1
 * pushes blocked.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import org.talleto.descriptor.repo.RepoType;

/**
 * Config model for HelmOCI repositories.
 */
public class HelmOciTypeSpecificConfigModel extends OciTypeSpecificConfigModel {

    @Override
    public RepoType getRepoType() {
        return RepoType.HelmOCI;
    }
}
