// Stand-in for the product core: the Terraform module metadata shown in the tree browser's Terraform tab.
package org.talleto.addon.terraform;

import java.util.List;

import lombok.Data;

@Data
public class TerraformMetadataInfo {
    private TerraformInfo terraformInfo;
    private List<String> subModules;
    private List<TerraformDependency> providersDependencies;
    private List<TerraformDependency> modulesDependencies;
    private List<TerraformInput> inputs;
    private List<TerraformOutput> outputs;
    private String readme;
}
