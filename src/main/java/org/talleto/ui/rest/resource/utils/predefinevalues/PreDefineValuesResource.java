/*
 * Returns JSON pre-defined values to the admin and user roles by passing the matching service from
 * UtilsServiceFactory to the inherited runService. The path template makes the trailing name
 * optional, so both "predefinevalues" and "predefinevalues/abc" reach the same GET method. The
 * name value is never read in this class.
 */
package org.talleto.ui.rest.resource.utils.predefinevalues;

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
 * Utils pre-defined values Resource
 */
@RolesAllowed({"admin","user"})
@Component
@Path("predefinevalues{name:(/[^/]+?)?}")
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class PreDefineValuesResource extends BaseResource{

    // Injected by type; the service it returns for each request is resolved anew on each call.
    @Autowired
    protected UtilsServiceFactory utilsFactory;

    // The declared Exception is allowed only by the signature; the body adds no checked exceptions
    // of its own.
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getPreDefineValues() throws Exception {
        return runService(utilsFactory.getGetPreDefineValuesService());
    }
}
