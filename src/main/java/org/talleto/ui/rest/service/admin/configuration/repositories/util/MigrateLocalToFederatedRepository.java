/*
 * REST handler that migrates a local repository to a federated repository; the repository key
 * arrives as the request model. A BadRequestException from the migration is logged, with the
 * message at error level and the full stack trace at debug. It is then returned as a 400 error.
 * Otherwise a success info message is built with status 200. Other exception types are not caught
 * here.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util;

import org.apache.http.HttpStatus;
import org.talleto.federation.FederatedRepoService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.rest.exception.BadRequestException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Handles the migration of a local repository to a federated repository.
 */
@Component
public class MigrateLocalToFederatedRepository implements RestService<String> {
    private static final Logger log = LoggerFactory.getLogger(MigrateLocalToFederatedRepository.class);
    public final String SUCCESSFULLY = "Migration finished successfully";

    private final FederatedRepoService federatedRepoService;

    @Autowired
    public MigrateLocalToFederatedRepository(FederatedRepoService federatedRepoService) {
        this.federatedRepoService = federatedRepoService;
    }

    @Override
    public void execute(ArtifactoryRestRequest<String> request, RestResponse response) {
        String repoKey = request.getImodel();
        try {
            federatedRepoService.migrate(repoKey);
        } catch (BadRequestException e) {
            log.error("Migration of '{}' from local to federated repo failed due to: {}", repoKey, e.getMessage());
            log.debug("Migration of from local to federated repo failed due to:", e);

            response.error(e.getMessage())
                    .responseCode(HttpStatus.SC_BAD_REQUEST).buildResponse();
            // Returning here keeps the success message and 200 status from being written after the
            // error.
            return;
        }

        response.info(SUCCESSFULLY)
                .responseCode(HttpStatus.SC_OK)
                .buildResponse();
    }
}
