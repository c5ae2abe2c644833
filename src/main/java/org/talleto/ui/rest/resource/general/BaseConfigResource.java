/*
 * Exposes GET basicConfig for the admin and user roles. It takes no input and returns the Response
 * that the inherited runService builds from the basic config service supplied by the general
 * service factory.
 */
package org.talleto.ui.rest.resource.general;

import jakarta.annotation.security.RolesAllowed;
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

@Path("basicConfig")
@RolesAllowed({"admin", "user"})
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class BaseConfigResource extends BaseResource {

    @Autowired
    GeneralServiceFactory generalFactory;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getRepoKeyTypeForSetMeUp() throws Exception {
        // The service is looked up on each request, so no result is held in this resource.
        return runService(generalFactory.getBasicConfigService());
    }

}
