/*
 * Serves the global replication configuration at global/replications/config. Reads and writes
 * follow different access rules. GET is allowed to any project admin through a runtime check. PUT
 * is restricted to the admin role by annotation. Both delegate to factory services through
 * runService.
 */
package org.talleto.ui.rest.resource.admin.advanced.replication;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.api.security.SecurityService;
import org.talleto.rest.common.resource.BaseResource;
import org.talleto.rest.exception.AuthorizationRestException;
import org.talleto.ui.rest.model.replication.GlobalReplicationConfig;
import org.talleto.ui.rest.service.admin.advanced.AdvancedServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * There is no class-level role restriction, so each method sets its own access control.
 */
@Component
@Path("global/replications/config")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class GlobalReplicationsUIResource extends BaseResource {

    @Autowired
    protected AdvancedServiceFactory advanceFactory;

    @Autowired
    private SecurityService securityService;

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response getGlobalReplicationConfig() {
        // Read access is decided in code, not by annotation. A caller who is a project admin of
        // any project passes this check.
        if (securityService.isAnyProjectAdmin()) {
            return runService(advanceFactory.getGlobalReplicationConfig());
        }
        // Everyone else gets AuthorizationRestException instead of a response, and no service
        // runs.
        throw new AuthorizationRestException();
    }

    /**
     * Writes require the admin role declared on this method, not the project-admin check used by
     * GET. The config body is handed to the update service.
     */
    @PUT
    @Consumes({MediaType.APPLICATION_JSON})
    @RolesAllowed({"admin"})
    public Response setGlobalReplicationConfig(GlobalReplicationConfig config) {
        return runService(advanceFactory.updateGlobalReplicationConfig(), config);
    }

}
