/*
 * Exposes the license key over REST at registerlicense. A PUT stores a JSON-bound ProLicense and a
 * GET reads it, each taking a service from the injected factory and passing it to the inherited
 * runService.
 */
package org.talleto.ui.rest.resource.admin.configuration.registerpro;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.model.admin.configuration.registerpro.ProLicense;
import org.talleto.ui.rest.service.admin.configuration.ConfigServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Path("registerlicense")
@RolesAllowed({"admin", "user"})
public class ProLicenseResource extends BaseResource {
    @Autowired
    protected ConfigServiceFactory configServiceFactory;

    // This method-level admin role replaces the class-level admin-or-user list, so the user role
    // alone cannot update the license.
    @PUT
    @RolesAllowed("admin")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateLicense(ProLicense proLicense) throws Exception {
        return runService(configServiceFactory.updateLicenseKeyService(), proLicense);
    }

    // This is also admin-only, overriding the class-level roles.
    @GET
    @RolesAllowed("admin")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLicense() throws Exception {
        return runService(configServiceFactory.getLicenseKeyService());
    }
}
