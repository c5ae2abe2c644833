package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import org.talleto.descriptor.repo.RepoType;

/**
 * Config model for Oci repositories.
 * <p>
 * See {@linkplain DockerTypeSpecificConfigModel} for field documentation.
 */
public class OciTypeSpecificConfigModel extends DockerTypeSpecificConfigModel {

    /**
     * Reuses the Docker field set under the OCI repo type.
     */
    @Override
    public RepoType getRepoType() {
        return RepoType.OCI;
    }

    /**
     * Fixed true whatever is stored, so the inherited setter has no effect on what this getter
     * reports.
     */
    @Override
    public boolean isBlockPushingSchema1() {
        // Oci repository does not have schema1
        return true;
    }
}
