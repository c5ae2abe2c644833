/*
 * Lists access tokens and revokes them by id for admins. Both endpoints obtain a service from the
 * security factory and run it through the inherited runService, which produces the HTTP response.
 */
package org.talleto.ui.rest.resource.admin.security.accesstokens;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.List;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.service.admin.security.SecurityServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@RolesAllowed({"admin"})
@Component
@Path("admin/security/accesstokens")
@Scope("prototype")
public class AccessTokensUIResource extends BaseResource {
    @Autowired
    protected SecurityServiceFactory securityFactory;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("tokens")
    public Response getAccessTokens() {
        return runService(securityFactory.getAccessTokens());
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Path("revokeTokens")
    public Response revokeAccessTokens(List<String> tokenIds) {
        // The JSON array of token ids in the body is passed unchanged as the service's input. How
        // an empty list or an unknown id is handled is left to the revoke service.
        return runService(securityFactory.revokeAccessToken(), tokenIds);
    }
}
