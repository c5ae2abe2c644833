/*
 * Carries Terraform module data for an artifact tab: module info, submodule names, provider and
 * module dependencies, inputs, outputs and readme text.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.terraform;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.talleto.addon.terraform.TerraformDependency;
import org.talleto.addon.terraform.TerraformInfo;
import org.talleto.addon.terraform.TerraformInput;
import org.talleto.addon.terraform.TerraformOutput;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.BaseArtifactInfo;

@Getter
@Setter
public class TerraformArtifactInfo extends BaseArtifactInfo {

    private TerraformInfo terraformInfo;
    private List<String> subModules;
    /**
     * Provider and module dependencies use the same TerraformDependency type and are kept in
     * separate lists.
     */
    private List<TerraformDependency> providersDependencies;
    private List<TerraformDependency> modulesDependencies;
    private List<TerraformInput> inputs;
    private List<TerraformOutput> outputs;
    /**
     * Lombok generates all accessors; with no defaults, each field stays null until set.
     */
    private String readme;

}
