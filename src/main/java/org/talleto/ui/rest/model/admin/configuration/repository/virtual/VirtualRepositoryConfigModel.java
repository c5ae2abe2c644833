package org.talleto.ui.rest.model.admin.configuration.repository.virtual;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.descriptor.config.MutableCentralConfigDescriptor;
import org.talleto.model.VirtualRepoConfig;
import org.talleto.rest.common.exception.RepoConfigException;
import org.talleto.rest.common.model.RestModel;
import org.talleto.ui.rest.model.admin.configuration.repository.GeneralRepositoryConfigModel;
import org.talleto.ui.rest.model.admin.configuration.repository.typespecific.TypeSpecificConfigModel;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.builder.RepoConfigDescriptorBuilder;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.validator.RepoConfigValidator;

/**
 * A virtual repository as the UI edits it: the key and the package type.
 */
@Data
@NoArgsConstructor
public class VirtualRepositoryConfigModel implements RestModel {
    private GeneralRepositoryConfigModel general;
    private TypeSpecificConfigModel typeSpecific;

    /**
     * Validation runs first, so the builder only sees a model that passed it.
     */
    public VirtualRepoConfig toRepoConfig(RepoConfigValidator validator, RepoConfigDescriptorBuilder builder,
            MutableCentralConfigDescriptor configDescriptor) throws RepoConfigException {
        validator.validateVirtual(this);
        return builder.buildVirtualRepoConfig(this);
    }
}
