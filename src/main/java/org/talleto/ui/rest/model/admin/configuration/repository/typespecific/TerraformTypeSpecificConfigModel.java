/*
 * Adds registry and providers URLs, external-dependency options and a type string to the VCS
 * model. Remote validation restores both URLs before delegating to the VCS parent, while virtual
 * validation is replaced by a no-op.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;

import lombok.Getter;
import lombok.Setter;

import org.talleto.addon.AddonsManager;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.rest.common.exception.RepoConfigException;
import org.talleto.rest.common.util.JsonUtil;

/**
 * Terraform-specific repository configuration
 */
@Getter
@Setter
public class TerraformTypeSpecificConfigModel extends VcsTypeSpecificConfigModel {
    private String registryUrl = "https://registry.terraform.io";
    private String providersUrl = "https://releases.hashicorp.com";
    private Boolean enableExternalDependencies = false;
    /**
     * The list is mutable and starts with a single github.com glob; each instance builds its own
     * list.
     */
    private List<String> externalPatterns = Lists.newArrayList("**/github.com/**");
    private String terraformType = "module";

    @Override
    public RepoType getRepoType() {
        return RepoType.Terraform;
    }

    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }

    /**
     * Null URLs are filled in first, and then the VCS parent's remote validation runs.
     */
    @Override
    public void validateRemoteTypeSpecific() throws RepoConfigException {
        setRegistryUrl(Optional.ofNullable(getRegistryUrl()).orElse("https://registry.terraform.io"));
        setProvidersUrl(Optional.ofNullable(getProvidersUrl()).orElse("https://releases.hashicorp.com"));
        super.validateRemoteTypeSpecific();
    }

    /**
     * The method is empty, so no virtual-repository checks or defaults from the parent run for
     * Terraform.
     */
    @Override
    public void validateVirtualTypeSpecific(AddonsManager addonsManager) throws RepoConfigException {
    }
}
