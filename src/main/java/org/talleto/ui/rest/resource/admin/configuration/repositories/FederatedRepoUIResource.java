/*
 * Serves federated-repository admin actions under admin/repositories/federatedRepo. Each handler
 * fetches its service from ConfigServiceFactory and hands it, with the request data, to the
 * inherited runService. Mirror validation, discovery, migration and priority updates require the
 * admin role, while the build-info read instead checks project-admin rights through
 * SecurityService. Prototype scope gives each lookup its own instance.
 */
package org.talleto.ui.rest.resource.admin.configuration.repositories;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.api.security.SecurityService;
import org.talleto.rest.common.resource.BaseResource;
import org.talleto.rest.exception.AuthorizationRestException;
import org.talleto.ui.rest.model.admin.configuration.repository.federation.FederationConfigModel;
import org.talleto.ui.rest.model.admin.configuration.repository.federation.FederationPriority;
import org.talleto.ui.rest.service.admin.configuration.ConfigServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import static org.talleto.ui.rest.resource.admin.configuration.repositories.RepoResourceConstants.PATH_FEDERATED;

@Component
@Scope("prototype")
@Path(PATH_FEDERATED)
@Produces(MediaType.APPLICATION_JSON)
public class FederatedRepoUIResource extends BaseResource {

    @Autowired
    protected ConfigServiceFactory configServiceFactory;
    @Autowired
    protected SecurityService securityService;

    /**
     * Validation and both discovery endpoints take the same FederationConfigModel body and differ
     * only in which factory service they use.
     */
    @POST
    @Path("validateMirror")
    @Consumes(MediaType.APPLICATION_JSON)
    @RolesAllowed("admin")
    public Response validateMirror(FederationConfigModel federationConfigModel) {
        return runService(configServiceFactory.validateFederatedRepoMirrors(), federationConfigModel);
    }

    @POST
    @Path("findMirrorRepos")
    @Consumes(MediaType.APPLICATION_JSON)
    @RolesAllowed("admin")
    public Response findMirrorRepos(FederationConfigModel federationConfigModel) {
        return runService(configServiceFactory.discoverMirrorRepos(), federationConfigModel);
    }

    @POST
    @Path("findMirrorBaseUrlAndRepos")
    @Consumes(MediaType.APPLICATION_JSON)
    @RolesAllowed("admin")
    public Response findMirrorBaseUrlAndRepos(FederationConfigModel federationConfigModel) {
        return runService(configServiceFactory.discoverMirrorBaseUrlAndRepos(), federationConfigModel);
    }

    /**
     * The repository key comes only from the path, and no request body is read.
     */
    @POST
    @Path("migrate/{repoKey}")
    @Consumes(MediaType.APPLICATION_JSON)
    @RolesAllowed("admin")
    public Response migrate(@PathParam("repoKey") String repoKey) {
        return runService(configServiceFactory.migrateLocalToFederatedRepository(), repoKey);
    }

    @GET
    @Path("buildInfo")
    public Response getActivatedBuildInfo(@QueryParam("projectKey") String projectKey) {
        // A caller who is not an admin of the project gets AuthorizationRestException before any
        // service is fetched or run.
        if (!securityService.isProjectAdmin(projectKey)) {
            throw new AuthorizationRestException();
        }
        return runService(configServiceFactory.getFederatedActivatedBuildInfo(), projectKey);
    }

    /**
     * Path and query values are combined into one FederationPriority, so PUT
     * .../prioritization/libs?priorityLevel=HIGH yields FederationPriority("libs", "HIGH"), and a
     * missing priorityLevel arrives as null.
     */
    @PUT
    @Path("prioritization/{repoKey}")
    @Consumes(MediaType.APPLICATION_JSON)
    @RolesAllowed("admin")
    public Response updateFederationPriority(@PathParam("repoKey") String repoKey,
                                             @QueryParam("priorityLevel") String priorityLevel) {
        return runService(configServiceFactory.updateFederationPriority(), new FederationPriority(repoKey, priorityLevel));
    }
}
