/*
 * Accepts POST requests on searchResults from the admin and user roles. The JSON body is bound to
 * a BaseSearchResult and passed to the inherited runService, together with the service the search
 * factory returns from propertySearchService, and the Response is returned unchanged.
 */
package org.talleto.ui.rest.resource.artifacts.search;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.model.artifacts.search.BaseSearchResult;
import org.talleto.ui.rest.service.artifacts.search.SearchServiceFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Path("searchResults")
@RolesAllowed({"admin", "user"})
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class SearchResultsResource extends BaseResource {

    @Autowired
    private SearchServiceFactory searchFactory;

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response saveSearchResults(BaseSearchResult baseSearchResult) throws Exception {
        // The service is requested from the factory on every call rather than held in a field.
        return runService(searchFactory.propertySearchService(), baseSearchResult);
    }
}
