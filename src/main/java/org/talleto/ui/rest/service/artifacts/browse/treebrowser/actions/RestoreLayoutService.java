/*
 * Entry point for layout restore requests, shaped like the migration endpoint. It answers 405
 * while the Hugging Face ML layout setting is off and 403 for non-admins. Any package type other
 * than HUGGINGFACEML gets 400. Otherwise it passes the request and response to a new
 * RestoreHFRepositoryLayoutService.
 */
package org.talleto.ui.rest.service.artifacts.browse.treebrowser.actions;

import com.google.common.annotations.VisibleForTesting;

import org.apache.http.HttpStatus;
import org.talleto.addon.AddonsManager;
import org.talleto.api.config.RepositoryConfigService;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.SecurityService;
import org.talleto.common.ConstantValues;
import org.talleto.common.repo.PackageType;
import org.talleto.rest.common.model.restore.RestoreLayoutRepo;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RestoreLayoutService implements RestService<RestoreLayoutRepo> {
    @Autowired
    private RepositoryService repositoryService;
    @Autowired
    private RepositoryConfigService configService;
    @Autowired
    private AddonsManager addonsManager;
    /**
     * Set through setSecurityService rather than by field injection; execute needs it for the
     * admin check, so it must be set before any request.
     */
    private SecurityService securityService;

    @Override
    public void execute(ArtifactoryRestRequest<RestoreLayoutRepo> request, RestResponse response) {
        RestoreLayoutRepo restoreLayoutRepo = request.getImodel();
        if (!ConstantValues.huggingFaceMLEnableFrogMLLayout.getBoolean()) {
            response.error("Hugging Face ML layout is disabled").responseCode(HttpStatus.SC_METHOD_NOT_ALLOWED);
            return;
        }
        if (!securityService.isAdmin()) {
            response.error("Forbidden").responseCode(HttpStatus.SC_FORBIDDEN);
            return;
        }

        // With a null model neither branch runs, so execute returns without writing an error or
        // delegating. A non-null model with a null package type fails the equality test and falls
        // to the 400 branch.
        if (restoreLayoutRepo != null) {
            PackageType packageType = restoreLayoutRepo.packageType();
            if (packageType == PackageType.HUGGINGFACEML) {
                RestoreHFRepositoryLayoutService restoreService = createRestoreService();
                restoreService.execute(request, response);
            } else {
                response.error("Allowed for HUGGING_FACE_ML only").responseCode(HttpStatus.SC_BAD_REQUEST);
            }
        }
    }

    /**
     * Builds a fresh delegate for each request from the injected beans; package-private so tests
     * can override it.
     */
    @VisibleForTesting
    RestoreHFRepositoryLayoutService createRestoreService() {
        return new RestoreHFRepositoryLayoutService(repositoryService, addonsManager, securityService);
    }

    @Autowired
    public void setSecurityService(SecurityService securityService) {
        this.securityService = securityService;
    }
}
