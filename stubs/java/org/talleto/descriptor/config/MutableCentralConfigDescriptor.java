// Stand-in for the product core: the central configuration (edit side; the maps it returns are live).
package org.talleto.descriptor.config;

import org.talleto.descriptor.replication.ReplicationsConfigDescriptor;
import org.talleto.descriptor.trashcan.TrashcanConfigDescriptor;

public interface MutableCentralConfigDescriptor extends CentralConfigDescriptor {

    void setUrlBase(String urlBase);

    void setFileUploadMaxSizeMb(int fileUploadMaxSizeMb);

    void setTrashcanConfig(TrashcanConfigDescriptor trashcanConfig);

    /** True if any kind of repository has this key. */
    boolean isRepositoryExists(String repoKey);

    /** Removes the repository of any kind with this key, and its references from virtual repositories. */
    boolean removeRepository(String repoKey);

    void setReplicationsConfig(ReplicationsConfigDescriptor replicationsConfig);
}
