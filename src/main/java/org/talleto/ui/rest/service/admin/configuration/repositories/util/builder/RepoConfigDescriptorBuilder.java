package org.talleto.ui.rest.service.admin.configuration.repositories.util.builder;

import java.util.List;

import org.talleto.model.VirtualRepoConfig;
import org.talleto.ui.rest.model.admin.configuration.repository.virtual.VirtualRepositoryConfigModel;
import org.springframework.stereotype.Component;

/**
 * Turns the UI's repository configuration models into repository configurations.
 */
@Component
public class RepoConfigDescriptorBuilder {

    /**
     * The model carries no members yet, so the configuration starts with none.
     */
    public VirtualRepoConfig buildVirtualRepoConfig(VirtualRepositoryConfigModel model) {
        VirtualRepoConfig repoConfig = new VirtualRepoConfig(List.of(), null);
        repoConfig.setKey(model.getGeneral().getRepoKey());
        repoConfig.setPackageType(model.getTypeSpecific().getRepoType());
        return repoConfig;
    }
}
