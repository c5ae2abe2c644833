// Stand-in for the product core: the central configuration (read side).
package org.talleto.descriptor.config;

import org.talleto.api.context.ContextHelper;
import org.talleto.descriptor.Descriptor;
import org.talleto.descriptor.property.PropertySet;
import org.talleto.descriptor.security.SecurityDescriptor;
import org.talleto.descriptor.replication.ReplicationBaseDescriptor;
import org.talleto.descriptor.replication.ReplicationsConfigDescriptor;
import org.talleto.descriptor.repo.FederatedRepoDescriptor;
import org.talleto.descriptor.repo.KeyPairDescriptor;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.descriptor.repo.ReleaseBundlesRepoDescriptor;
import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.descriptor.repo.RepoLayout;
import org.talleto.descriptor.repo.VirtualRepoDescriptor;
import org.talleto.descriptor.trashcan.TrashcanConfigDescriptor;
import org.talleto.security.SecurityStore;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.List;
import java.util.Map;

public interface CentralConfigDescriptor extends Descriptor {

    String getUrlBase();

    /** Upload limit in megabytes; 0 or less means no limit. */
    int getFileUploadMaxSizeMb();

    Map<String, LocalRepoDescriptor> getLocalRepositoriesMap();

    Map<String, RemoteRepoDescriptor> getRemoteRepositoriesMap();

    Map<String, VirtualRepoDescriptor> getVirtualRepositoriesMap();

    Map<String, FederatedRepoDescriptor> getFederatedRepositoriesMap();

    Map<String, ReleaseBundlesRepoDescriptor> getReleaseBundlesRepositoriesMap();

    RepoLayout getRepoLayout(String name);

    List<PropertySet> getPropertySets();

    List<KeyPairDescriptor> getKeyPairs();

    KeyPairDescriptor getKeyPair(String name);

    List<ReplicationBaseDescriptor> getMultiLocalReplications(String repoKey);

    TrashcanConfigDescriptor getTrashcanConfig();

    /** The server-wide replication switches. */
    ReplicationsConfigDescriptor getReplicationsConfig();

    /** The security settings; the stand-in keeps them in the security store, not in this document. */
    @JsonIgnore
    default SecurityDescriptor getSecurity() {
        return ContextHelper.get().beanForType(SecurityStore.class).get();
    }

    /** How many items the tree browser shows per page. */
    int getItemsBrowserPagingSize();
}
