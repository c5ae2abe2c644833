/*
 * Serves the trashcan disable-strategy setting as JSON at trashcan/disableStrategy to admin and
 * user roles, using a constructor-injected ConfigServiceFactory.
 */
package org.talleto.ui.rest.resource.admin.configuration.trashcan;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.service.admin.configuration.ConfigServiceFactory;
import org.springframework.stereotype.Component;

@Path("trashcan")
@Component
public class TrashcanConfigResource extends BaseResource {

    private ConfigServiceFactory factory;

    public TrashcanConfigResource(ConfigServiceFactory factory) {
        this.factory = factory;
    }

    @GET
    @Path("disableStrategy")
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"admin", "user"})
    public Response disableStrategy() {
        return runService(factory.getDisableTrashcanStrategy());
    }
}
