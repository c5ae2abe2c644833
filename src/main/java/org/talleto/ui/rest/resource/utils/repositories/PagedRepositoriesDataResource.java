/*
 * Returns a paged list of repositories as JSON on the "pagedRepodata" path. The @RolesAllowed
 * filter first admits the admin and user roles; the handler then narrows access further to callers
 * that SecurityService reports as admin or resource manager. Only after that check does it fetch
 * the paged service from UtilsServiceFactory and run it through runService. Both collaborators
 * arrive through setter injection, so the handler assumes both setters were called before any
 * request.
 */
package org.talleto.ui.rest.resource.utils.repositories;

import com.google.common.annotations.VisibleForTesting;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

import org.talleto.api.security.SecurityService;
import org.talleto.rest.common.resource.BaseResource;
import org.talleto.rest.common.service.RestService;
import org.talleto.rest.exception.AuthorizationRestException;
import org.talleto.ui.rest.service.utils.UtilsServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import static jakarta.ws.rs.core.MediaType.APPLICATION_JSON;
import static org.talleto.ui.rest.resource.utils.UtilsResourcesConstants.PATH_PAGED_REPODATA;

/**
 * Retrieves a paginated list of repositories. Only admins and resource managers may call it.
 */
@RolesAllowed({"admin", "user"})
@Component
@Path(PATH_PAGED_REPODATA)
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class PagedRepositoriesDataResource extends BaseResource {

    // Set by setUtilsFactory; null until injection.
    private UtilsServiceFactory utilsFactory;
    // Used only for the role check at the start of getPagedRepoData.
    private SecurityService securityService;

    // Setter injection lets tests supply a stub factory.
    @Autowired
    public void setUtilsFactory(final UtilsServiceFactory utilsFactory) {
        this.utilsFactory = utilsFactory;
    }

    // Setter injection for the security check; a missing call leads to a NullPointerException on
    // the first request.
    @Autowired
    public void setSecurityService(final SecurityService securityService) {
        this.securityService = securityService;
    }

    @GET
    @Produces(APPLICATION_JSON)
    public Response getPagedRepoData() {

        // A plain user passes @RolesAllowed but fails here unless also a resource manager; an
        // admin passes on the first test without the second call.
        if(!(securityService.isAdmin() || securityService.isResourceManager())) {
            // Throwing before the service lookup means an unauthorized caller never reaches the
            // repository query.
            throw new AuthorizationRestException();
        }

        // Reached only by callers that passed the check above.
        return runService(utilsFactory.getAllRepositoriesPagedService());
    }

    // Re-declared in this package so same-package tests can reach the protected inherited method.
    @Override
    @VisibleForTesting
    protected <Y> Response runService(final RestService<Y> restService) {
        return super.runService(restService);
    }
}
