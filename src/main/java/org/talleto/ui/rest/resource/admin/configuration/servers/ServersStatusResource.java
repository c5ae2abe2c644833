/*
 * Lists server node status and removes a node under system/nodes. Both endpoints delegate to
 * services from ConfigServiceFactory via the inherited runService, and the class-level admin role
 * covers both.
 */
package org.talleto.ui.rest.resource.admin.configuration.servers;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.service.admin.configuration.ConfigServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
@Path("system/nodes")
@RolesAllowed("admin")
public class ServersStatusResource extends BaseResource {
    @Autowired
    protected ConfigServiceFactory configServiceFactory;

    /**
     * This is read-only and returns what the getServersStatus service produces, as JSON.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getServersStatus() throws Exception {
        return runService(configServiceFactory.getServersStatus());
    }

    /**
     * This matches DELETE on system/nodes/{id} and calls the removeServer service without reading
     * the id segment itself.
     */
    @DELETE
    @Path("{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response removeServer() throws Exception {
        return runService(configServiceFactory.removeServer());
    }
}
