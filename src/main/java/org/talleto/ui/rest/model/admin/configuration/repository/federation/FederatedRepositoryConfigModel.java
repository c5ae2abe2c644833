/*
 * REST model of a federated repository. It adds federation settings to the common local model and
 * requires the advanced section to be the federated subtype. Creation, update, conversion to
 * RepoConfig and population from RepoConfig all call back into the helper or builder passed in,
 * through its federated-specific method, so the processing lives in those helpers. Jackson tags
 * this subtype "federatedRepoConfig", and getRepoType reports "federated".
 */
package org.talleto.ui.rest.model.admin.configuration.repository.federation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.talleto.api.repo.RepositoryService;
import org.talleto.descriptor.config.MutableCentralConfigDescriptor;
import org.talleto.model.FederatedRepoConfig;
import org.talleto.model.RepoConfig;
import org.talleto.rest.common.exception.RepoConfigException;
import org.talleto.rest.common.util.JsonUtil;
import org.talleto.ui.rest.model.admin.configuration.repository.local.CommonLocalRepositoryConfigModel;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.CreateRepoConfigHelper;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.UpdateRepoConfigHelper;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.builder.RepoConfigDescriptorBuilder;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.builder.RepoConfigModelBuilder;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.validator.RepoConfigValidator;

@JsonTypeName("federatedRepoConfig")
@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
public class FederatedRepositoryConfigModel extends CommonLocalRepositoryConfigModel {
    protected FederationConfigModel federation;

    @Override
    public FederatedRepoAdvancedRepositoryConfigModel getAdvanced() {
        // Narrows the inherited field, so a value of any other advanced type makes this cast throw
        // ClassCastException.
        return (FederatedRepoAdvancedRepositoryConfigModel) advanced;
    }

    /**
     * Accepts only the federated subtype, so values set here always pass the cast in getAdvanced.
     */
    public void setAdvanced(FederatedRepoAdvancedRepositoryConfigModel advanced) {
        this.advanced = advanced;
    }

    @Override
    public RepoConfig createRepoConfig(CreateRepoConfigHelper creator, MutableCentralConfigDescriptor configDescriptor, RepositoryService repositoryService)
            throws RepoConfigException {
        return creator.handleFederated(this, configDescriptor);
    }

    @Override
    public void updateRepo(UpdateRepoConfigHelper updater) throws RepoConfigException {
        updater.handleFederated(this);
    }

    @Override
    public FederatedRepoConfig toRepoConfig(RepoConfigValidator validator, RepoConfigDescriptorBuilder builder, MutableCentralConfigDescriptor configDescriptor)
            throws RepoConfigException {
        // Runs before building, so a RepoConfigException from the validator stops the build.
        validator.validateFederated(this);
        return builder.buildFederatedRepoConfig(this);
    }

    @Override
    public FederatedRepositoryConfigModel fromRepoConfig(RepoConfigModelBuilder builder, RepoConfig repoConfig) {
        // The cast throws ClassCastException for any other RepoConfig type. This instance is
        // filled in place and returned, not copied.
        builder.populateFederatedDescriptorValuesToModel((FederatedRepoConfig) repoConfig, this);
        return this;
    }

    @Override
    public String getRepoType() {
        return "federated";
    }

    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }
}
