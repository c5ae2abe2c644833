/*
 * Reads and updates the HTTP single sign-on settings for admins. GET returns the current setting
 * and PUT saves a new one. Both delegate to services from the security factory through the
 * inherited runService.
 */
package org.talleto.ui.rest.resource.admin.security.httpsso;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.model.admin.security.httpsso.HttpSso;
import org.talleto.ui.rest.service.admin.security.SecurityServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@RolesAllowed({"admin"})
@Component
@Path("httpsso")
@Scope("prototype")
public class HttpSsoResource extends BaseResource {

    @Autowired
    private SecurityServiceFactory securityFactory;

    @PUT
    @Consumes({MediaType.APPLICATION_JSON})
    public Response updateHttpSso(HttpSso httpSsoSetting) throws Exception {
        // The JSON body, bound to HttpSso, is the service input; no response media type is
        // declared.
        return runService(securityFactory.updateHttpSso(), httpSsoSetting);
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response getHttpSso() throws Exception {
        return runService(securityFactory.getHttpSso());
    }
}
