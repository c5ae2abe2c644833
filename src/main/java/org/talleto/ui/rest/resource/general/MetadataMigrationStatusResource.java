/*
 * Exposes GET metadataMigrationStatus for the admin and user roles. It reads nothing from the
 * request and returns the Response that the inherited runService builds from the service returned
 * by the general factory's getMetadataMigrationStatus.
 */
package org.talleto.ui.rest.resource.general;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.service.general.GeneralServiceFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Path("metadataMigrationStatus")
@RolesAllowed({"admin", "user"})
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class MetadataMigrationStatusResource extends BaseResource {

    @Autowired
    private GeneralServiceFactory generalFactory;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getMetadataMigrationStatus() {
        // No model argument is passed, as the GET carries no body to bind.
        return runService(generalFactory.getMetadataMigrationStatus());
    }
}
