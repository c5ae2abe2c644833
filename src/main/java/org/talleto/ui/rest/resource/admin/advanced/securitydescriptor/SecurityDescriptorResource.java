/*
 * Serves the security descriptor at the securitydescriptor path, restricted to the admin role. GET
 * returns it as JSON and PUT replaces it from a JSON body. Both methods delegate to services from
 * the injected factory through runService, and both declare throws Exception.
 */
package org.talleto.ui.rest.resource.admin.advanced.securitydescriptor;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.model.admin.advanced.securitydescriptor.SecurityDescriptorModel;
import org.talleto.ui.rest.service.admin.advanced.AdvancedServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@RolesAllowed({"admin"})
@Component
@Path("securitydescriptor")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SecurityDescriptorResource extends BaseResource {


    @Autowired
    protected AdvancedServiceFactory advanceFactory;

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response getSecurityDescriptor() throws Exception {
        // Fetches the read service from the factory on each call and lets runService turn its
        // result into the Response.
        return runService(advanceFactory.getSecurityDescriptorService());
    }

    @PUT
    @Consumes({MediaType.APPLICATION_JSON})
    public Response updateSecurityDescriptor(SecurityDescriptorModel securityXml) throws Exception {
        // The JSON body is deserialized into SecurityDescriptorModel and becomes the input of the
        // service that updates the security configuration.
        return runService(advanceFactory.updateSecurityConfigService(), securityXml);
    }
}
