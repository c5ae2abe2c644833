/*
 * Serves GET events/domains to admin and user roles. It fetches the domains-list service from the
 * injected factory and lets BaseResource.runService turn that service's result into the JSON
 * Response.
 */
package org.talleto.ui.rest.resource.jfevent;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.service.jfevent.JfEventServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Path("events")
@Component
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
@Scope("prototype")
@RolesAllowed({"admin", "user"})
public class JfEventUIResource extends BaseResource {
    // Set once through constructor injection, so every instance built by Spring has a factory
    // before any request reaches it.
    private final JfEventServiceFactory jfEventServiceFactory;

    /**
     * Construct new JfEventUIResource class
     *
     * @param jfEventServiceFactory event service factory
     */
    @Autowired
    public JfEventUIResource(JfEventServiceFactory jfEventServiceFactory) {
        this.jfEventServiceFactory = jfEventServiceFactory;
    }

    @GET
    @Path("/domains")
    public Response getDomains() {
        // runService is called with the service alone, since this endpoint takes no request body
        // or parameters.
        return runService(jfEventServiceFactory.getDomainsList());
    }

}
