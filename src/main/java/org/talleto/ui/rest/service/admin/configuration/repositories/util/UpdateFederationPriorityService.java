/*
 * Handles a REST request that changes a federated repository's priority. It reads the repo key and
 * priority level from the request model and maps the level to a RepoPriority. It then asks the
 * FederatedRepoService bean to apply that priority. Success returns 200 with the service's
 * message, and a federation service exception returns 400 with that exception's message.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util;

import jakarta.ws.rs.core.Response;

import lombok.extern.slf4j.Slf4j;

import org.talleto.api.context.ContextHelper;
import org.talleto.federation.FederatedRepoService;
import org.talleto.repo.ArtifactoryFederationServiceException;
import org.talleto.repo.FederationPriorityUpdateRtfsResponse;
import org.talleto.repo.RepoPriority;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.configuration.repository.federation.FederationPriority;
import org.springframework.stereotype.Component;

/**
 * Updates the priority of a federated repository.
 */
@Component
@Slf4j
public class UpdateFederationPriorityService implements RestService<FederationPriority> {
    @Override
    public void execute(ArtifactoryRestRequest<FederationPriority> request, RestResponse restResponse) {
        FederationPriority federationRepoPriority = request.getImodel();
        // The service bean is looked up from the application context on every call rather than
        // injected.
        FederatedRepoService federatedRepoService = ContextHelper.get().beanForType(FederatedRepoService.class);
        RepoPriority priority = RepoPriority.getPriority(federationRepoPriority.priorityLevel());
        try {
            FederationPriorityUpdateRtfsResponse response = federatedRepoService.updateFederationPriority(federationRepoPriority.repoKey(), priority);
            restResponse.info(response.getMessage()).responseCode(Response.Status.OK.getStatusCode());
        } catch (ArtifactoryFederationServiceException e) {
            // Only ArtifactoryFederationServiceException is turned into a 400 here, so any other
            // exception from the update leaves this method uncaught.
            restResponse.error(e.getMessage()).responseCode(Response.Status.BAD_REQUEST.getStatusCode());
        }
    }
}
