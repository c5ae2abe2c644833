/*
 * Entry point for layout migration requests. It rejects the call unless the Hugging Face ML layout
 * setting is on and the caller is an admin. It then hands the same request and response to a new
 * MigrateHFRepositoryService when the model's package type is HUGGINGFACEML. Any other package
 * type, null included, ends with a 400 error.
 */
package org.talleto.ui.rest.service.artifacts.browse.treebrowser.actions;

import com.google.common.annotations.VisibleForTesting;

import io.micrometer.core.instrument.MeterRegistry;

import lombok.extern.slf4j.Slf4j;

import org.apache.http.HttpStatus;
import org.talleto.addon.AddonsManager;
import org.talleto.api.config.RepositoryConfigService;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.SecurityService;
import org.talleto.aql.AqlService;
import org.talleto.common.ConstantValues;
import org.talleto.common.repo.PackageType;
import org.talleto.rest.common.model.migrate.MigrateRepo;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class MigrateRepositoryService implements RestService<MigrateRepo> {

    @Autowired
    private RepositoryService repositoryService;
    @Autowired
    private RepositoryConfigService configService;
    @Autowired
    private AqlService aqlService;
    @Autowired
    private AddonsManager addonsManager;
    @Autowired
    private MeterRegistry meterRegistry;
    /**
     * Set through setSecurityService below rather than by field injection; execute calls isAdmin
     * on it, so it must be set before any request arrives.
     */
    private SecurityService securityService;

    @Override
    public void execute(ArtifactoryRestRequest<MigrateRepo> request, RestResponse response) {
        MigrateRepo migrateRepo = request.getImodel();
        // The setting is checked before the admin check, so while it is off every caller, admins
        // included, gets 405 rather than 403.
        if (!ConstantValues.huggingFaceMLEnableFrogMLLayout.getBoolean()) {
            response.error("Hugging Face ML layout is disabled").responseCode(HttpStatus.SC_METHOD_NOT_ALLOWED);
            return;
        }
        if (!securityService.isAdmin()) {
            response.error("Forbidden").responseCode(HttpStatus.SC_FORBIDDEN);
            return;
        }

        PackageType packageType = migrateRepo.packageType();
        if (packageType == PackageType.HUGGINGFACEML) {
            MigrateHFRepositoryService migrateService = createMigrateService();
            migrateService.execute(request, response);
        } else {
            response.error("Allowed for HUGGING_FACE_ML only").responseCode(HttpStatus.SC_BAD_REQUEST);
        }
    }

    /**
     * Creates a new delegate for each request from the injected beans; package-private so tests
     * can replace it with a stub.
     */
    @VisibleForTesting
    MigrateHFRepositoryService createMigrateService() {
        return new MigrateHFRepositoryService(repositoryService, aqlService, addonsManager, securityService, meterRegistry);
    }

    @Autowired
    public void setSecurityService(SecurityService securityService) {
        this.securityService = securityService;
    }
}
