/*
 * Serves the Terraform module tab of the tree browser. execute builds a repo path from the request
 * model and, for a virtual repository, switches to the path given by the virtual file info. It
 * answers 403 when that path is unreadable. Otherwise getTerraformMetaData copies module info,
 * submodules, module and provider dependencies, inputs, outputs and readme from the Terraform
 * addon onto the request model, which is returned as the response model.
 */
package org.talleto.ui.rest.service.artifacts.browse.treebrowser.tabs.terraform;

import org.talleto.addon.AddonsManager;
import org.talleto.addon.terraform.TerraformAddon;
import org.talleto.addon.terraform.TerraformMetadataInfo;
import org.talleto.api.context.ContextHelper;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.AuthorizationService;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.terraform.TerraformArtifactInfo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import javax.servlet.http.HttpServletResponse;

@Component
public class TerraformViewService implements RestService {

    @Autowired
    private AuthorizationService authorizationService;
    @Autowired
    private RepositoryService repositoryService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        TerraformArtifactInfo terraformArtifactInfo = (TerraformArtifactInfo) request.getImodel();
        RepoPath repoPath = RepoPathFactory.create(terraformArtifactInfo.getRepoKey(), terraformArtifactInfo.getPath());

        // Resolving before the permission check makes the check and the addon lookup see the same
        // path.
        if (repositoryService.isVirtualRepoExist(repoPath.getRepoKey())) {
            repoPath = repositoryService.getVirtualFileInfo(repoPath).getRepoPath();
        }

        if (!authorizationService.canRead(repoPath)) {
            response.responseCode(HttpServletResponse.SC_FORBIDDEN).buildResponse();
            return;
        }

        // The returned object is the request model itself, filled in place rather than copied.
        TerraformArtifactInfo moduleMetadata = getTerraformMetaData(terraformArtifactInfo , repoPath);
        response.iModel(moduleMetadata);
    }

    /**
     * Get terraform metadata from addon
     */
    private TerraformArtifactInfo getTerraformMetaData(TerraformArtifactInfo terraformArtifactInfo, RepoPath repoPath) {
        AddonsManager addonsManager = ContextHelper.get().beanForType(AddonsManager.class);
        TerraformAddon terraformAddon = addonsManager.addonByType(TerraformAddon.class);

        // There are two guards here. A missing addon, or an addon that finds no metadata for the
        // path, leaves the request model exactly as received. In that case the client gets back
        // only the repo key and path it sent.
        if (terraformAddon != null) {
            TerraformMetadataInfo metadata = terraformAddon.getTerraformMetadataIntoUiModel(repoPath);
            if (metadata != null) {
                terraformArtifactInfo.setTerraformInfo(metadata.getTerraformInfo());
                terraformArtifactInfo.setSubModules(metadata.getSubModules());
                terraformArtifactInfo.setModulesDependencies(metadata.getModulesDependencies());
                terraformArtifactInfo.setProvidersDependencies(metadata.getProvidersDependencies());
                terraformArtifactInfo.setInputs(metadata.getInputs());
                terraformArtifactInfo.setOutputs(metadata.getOutputs());
                terraformArtifactInfo.setReadme(metadata.getReadme());
            }
        }
        return terraformArtifactInfo;
    }
}
