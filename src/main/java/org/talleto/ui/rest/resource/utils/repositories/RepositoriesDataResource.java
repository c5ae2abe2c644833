/*
 * Returns repository data as JSON on the "repodata" path to the admin and user roles. The single
 * GET method obtains the all-repositories service from UtilsServiceFactory and passes it to the
 * inherited runService. Unlike the paged variant, it makes no additional admin or resource-manager
 * check.
 */
package org.talleto.ui.rest.resource.utils.repositories;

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

import static org.talleto.ui.rest.resource.utils.UtilsResourcesConstants.PATH_REPODATA;

/**
 * Utils / Repositories Resource
 */
@RolesAllowed({"admin","user"})
@Component
@Path(PATH_REPODATA)
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class RepositoriesDataResource extends BaseResource {

    // Field injection; protected so same-package subclasses can use it.
    @Autowired
    protected UtilsServiceFactory utilsFactory;

    // The signature declares Exception, but the body adds no checked exceptions of its own.
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getRepoData() throws Exception {
        return runService(utilsFactory.getGetAllRepositoriesService());
    }
}
