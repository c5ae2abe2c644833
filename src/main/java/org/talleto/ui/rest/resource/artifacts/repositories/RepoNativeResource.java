package org.talleto.ui.rest.resource.artifacts.repositories;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.service.artifacts.search.NativeSearchServiceFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Resource For serving clients with results or data regarding to repositories in Artifactory
 *
 */
@Path("v1/native/repos")
@RolesAllowed({"admin", "user"})
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)

public class RepoNativeResource extends BaseResource {

    // Resolved from the Spring context, so the factory is shared while this resource itself is
    // prototype-scoped.
    @Autowired
    private NativeSearchServiceFactory nativeSearchServiceFactory;

    /**
     * Retrieve the result for repos native search according to "type"
     */
    @GET
    @Path("{type}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response nativeRepoSearch() {
        // The {type} path segment is not bound to a method parameter here, and nothing is passed
        // to the service.
        return runService(nativeSearchServiceFactory.repoNativeSearchService());
    }


}
