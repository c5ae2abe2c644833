/*
 * Builds the view of a Terraform backend state file. execute checks read access on the requested
 * path as given, then has the Terraform addon put the state file text into the request model's
 * content. It then attaches a new metadata block built from the file's properties and location.
 * The creator and creation time come from two properties on the path, the id from the file name,
 * and the workspace from the parent folder's name. Both services arrive through the setters at the
 * bottom, which must run before execute is called.
 */
package org.talleto.ui.rest.service.artifacts.browse.treebrowser.tabs.terraform;

import org.talleto.addon.AddonsManager;
import org.talleto.addon.terraform.TerraformAddon;
import org.talleto.api.config.CentralConfigService;
import org.talleto.api.context.ArtifactoryContext;
import org.talleto.api.context.ContextHelper;
import org.talleto.api.properties.PropertiesService;
import org.talleto.api.security.AuthorizationService;
import org.talleto.md.Properties;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.terraform.TerraformStateInfo;
import org.jfrog.client.util.PathUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import javax.servlet.http.HttpServletResponse;

/**
 * Terraform backend state root service class.
 */
@Component
public class TerraformBackendViewService implements RestService {
    /**
     * Property keys read from the state file's properties; only the first value of each is used.
     */
    private static final String PROP_CREATOR = "terraform.creator";
    private static final String PROP_CREATED = "terraform.time.created";
    private AuthorizationService authorizationService;
    private PropertiesService propertiesService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        TerraformStateInfo terraformStateInfo = (TerraformStateInfo) request.getImodel();
        RepoPath repoPath = RepoPathFactory.create(terraformStateInfo.getRepoKey(), terraformStateInfo.getPath());

        // Unlike the other tabs here, no virtual repository mapping happens first, so the check
        // applies to the path exactly as sent.
        if (!authorizationService.canRead(repoPath)) {
            response.responseCode(HttpServletResponse.SC_FORBIDDEN).buildResponse();
            return;
        }

        TerraformStateInfo stateContent = getTerraformStateContent(terraformStateInfo, repoPath);
        // A fresh metadata object replaces any the request carried, so each field below stays null
        // when its source is missing.
        stateContent.setInfo(new TerraformStateInfo.TerraformStateInfoMetadata());
        ArtifactoryContext context = ContextHelper.get();
        CentralConfigService centralConfig = context.getCentralConfig();
        Properties properties = propertiesService.getProperties(repoPath);
        stateContent.getInfo().setCreatedBy(properties.getFirst(PROP_CREATOR));
        String createdAt = properties.getFirst(PROP_CREATED);

        // A missing creation property leaves createdAt unset. A present one must parse as a long,
        // otherwise Long.parseLong throws NumberFormatException, and it is rendered through the
        // central config's format.
        if (createdAt != null) {
            stateContent.getInfo().setCreatedAt(centralConfig.format(Long.parseLong(createdAt)));
        }
        // The id is the file name with its extension removed by PathUtils.stripExtension.
        stateContent.getInfo().setId(PathUtils.stripExtension(repoPath.getName()));
        // For a file at dev/default.tfstate the workspace becomes dev; a path with no parent
        // leaves it unset.
        if (repoPath.getParent() != null) {
            stateContent.getInfo().setWorkspace(repoPath.getParent().getName());
        }
        response.iModel(stateContent);
    }

    /**
     * Get terraform json state content from addon
     *
     * @param terraformStateInfo - Terraform backend state json object
     */
    private TerraformStateInfo getTerraformStateContent(TerraformStateInfo terraformStateInfo, RepoPath repoPath) {
        AddonsManager addonsManager = ContextHelper.get().beanForType(AddonsManager.class);
        TerraformAddon terraformAddon = addonsManager.addonByType(TerraformAddon.class);

        // Without the addon, the content keeps whatever value the request model held.
        if (terraformAddon != null) {
            String stateContent = terraformAddon.getTerraformStateFileContent(repoPath);
            terraformStateInfo.setContent(stateContent);
        }
        return terraformStateInfo;
    }

    /**
     * Setter injection; execute reads this field directly, so it must be set before any request is
     * handled.
     */
    @Autowired
    public void setAuthorizationService(AuthorizationService authorizationService) {
        this.authorizationService = authorizationService;
    }

    @Autowired
    public void setPropertiesService(PropertiesService propertiesService) {
        this.propertiesService = propertiesService;
    }
}
