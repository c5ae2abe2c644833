/*
 * Offers a POST syntax-search endpoint for the admin and user roles, which runs the search
 * factory's syntax search service on a JSON Search body. A boolean read from configuration gates
 * the endpoint: when it is false, each request fails before any service is obtained.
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
import org.talleto.ui.rest.model.artifacts.search.syntax.Search;
import org.talleto.ui.rest.service.artifacts.search.SearchServiceFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Path("syntax-search")
@RolesAllowed({"admin", "user"})
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class SyntaxSearchResource extends BaseResource {

    @Autowired
    private SearchServiceFactory searchFactory;

    @Value("${artifactory.treebrowser.newpagewithsearch.enabled}")
    boolean enabled;

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSearchResults(Search search) {
        assertEnabled();
        return runService(searchFactory.syntaxSearchService(), search);
    }

    // Throws IllegalStateException rather than a REST error type, so what the client receives
    // depends on exception mapping outside this class.
    private void assertEnabled() {
        if (!enabled) {
            throw new IllegalStateException("Syntax Search is disabled");
        }
    }
}
