/*
 * Serves repository property sets as JSON to the admin and user roles by handing the property set
 * service from UtilsServiceFactory to the inherited runService. The optional name segment in the
 * path means "repopropertyset" and "repopropertyset/abc" both reach the single GET method. This
 * class never reads the captured name.
 */
package org.talleto.ui.rest.resource.utils.propertyset;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.service.utils.UtilsServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Utils repository property set Resource
 */
@RolesAllowed({"admin", "user"})
@Component
@Path("repopropertyset{name:(/[^/]+?)?}")
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)

public class RepoPropertySet extends BaseResource {

    // Source of the property set service; no other state is kept.
    @Autowired
    protected UtilsServiceFactory utilsFactory;

    // Matches GET with no extra path, so the optional name segment is the only suffix the class
    // accepts.
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getRepoProperties() throws Exception {
        return runService(utilsFactory.getGetRepoPropertySetService());
    }
}
