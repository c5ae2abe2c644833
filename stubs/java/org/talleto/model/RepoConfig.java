// Stand-in for the product core: the configuration of one repository as the services hand it out.
package org.talleto.model;

import org.talleto.descriptor.repo.FederatedRepoDescriptor;
import org.talleto.descriptor.repo.LocalCacheRepoDescriptor;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.descriptor.repo.ReleaseBundlesRepoDescriptor;
import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.descriptor.repo.RepoDescriptor;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.descriptor.repo.VirtualRepoDescriptor;
import org.talleto.repo.RepoDetailsType;

import java.util.Map;

public interface RepoConfig {

    String getKey();

    RepoType getPackageType();

    RepoDetailsType getRepoType();

    RepoTypeConfig getRepoTypeConfig();

    String getDescription();

    String getNotes();

    String getProjectKey();

    BaseRepoConfig getBaseConfig();

    /** Never null. */
    SecurityRepoConfig getSecurityConfig();

    Map<String, Object> getPackageTypeConfig();

    default boolean isReal() {
        return true;
    }

    /** The configuration view of a descriptor. */
    static RepoConfig of(RepoDescriptor descriptor) {
        AbstractRepoConfig config = switch (descriptor) {
            case VirtualRepoDescriptor v -> new VirtualRepoConfig(v.getRepositoryRefs(), v.getDefaultDeploymentRepoRef());
            case RemoteRepoDescriptor r -> new RemoteRepoConfig(r.getUrl(), r.getUsername());
            case LocalCacheRepoDescriptor c -> new LocalCacheRepoConfig(c.getRemoteRepo().getUrl(), c.getRemoteRepo().getUsername());
            case FederatedRepoDescriptor f -> new FederatedRepoConfig(f.getFederatedMembers());
            case ReleaseBundlesRepoDescriptor b -> new ReleaseBundlesRepoConfig();
            default -> new LocalRepoConfig();
        };
        config.setKey(descriptor.getKey());
        config.setPackageType(descriptor.getType());
        config.setDescription(descriptor.getDescription());
        config.setNotes(descriptor.getNotes());
        config.setProjectKey(descriptor.getProjectKey());
        config.getBaseConfig().setIncludesPattern(descriptor.getIncludesPattern());
        config.getBaseConfig().setExcludesPattern(descriptor.getExcludesPattern());
        config.getBaseConfig().setRepoLayoutRef(descriptor.getRepoLayoutRef());
        if (descriptor instanceof LocalRepoDescriptor local) {
            config.getSecurityConfig().setPrimaryKeyPairRef(local.getPrimaryKeyPairRef());
            config.getSecurityConfig().setSecondaryKeyPairRef(local.getSecondaryKeyPairRef());
        }
        if (descriptor instanceof RemoteRepoDescriptor remote) {
            ((RemoteRepoConfig) config).setSmart(remote.isSmart());
        }
        return config;
    }

    /** The upstream URL of a remote repository, else null. */
    default String getUrl() {
        return getRepoTypeConfig() instanceof RemoteRepositoryRepoTypeConfig remote ? remote.getUrl() : null;
    }
}
