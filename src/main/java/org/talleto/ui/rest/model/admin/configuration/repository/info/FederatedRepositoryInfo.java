/*
 * Repository info entry that adds a flag for whether any replication is enabled for the
 * repository, taken from the central configuration.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.info;

import org.talleto.common.repo.RepoType;
import org.talleto.descriptor.config.CentralConfigDescriptor;
import org.talleto.descriptor.replication.ReplicationBaseDescriptor;
import org.talleto.model.FederatedRepoConfig;
import org.talleto.ph.PackageSpecification;

public class FederatedRepositoryInfo extends RepositoryInfo {

    private Boolean replications;

    /**
     * Leaves replications null, so the flag stays unset until the setter is called.
     */
    public FederatedRepositoryInfo() {
        super();
    }

    public FederatedRepositoryInfo(FederatedRepoConfig repoConfig, CentralConfigDescriptor centralConfigDescriptor, PackageSpecification packageSpecification) {
        super(repoConfig, packageSpecification, RepoType.LOCAL);
        // Reads the repoKey left by the superclass constructor; an empty replication list gives
        // false, and one enabled descriptor gives true.
        this.replications = centralConfigDescriptor.getMultiLocalReplications(repoKey).stream().anyMatch(ReplicationBaseDescriptor::isEnabled);
    }

    public Boolean getReplications() {
        return replications;
    }

    public void setReplications(Boolean replications) {
        this.replications = replications;
    }
}
