/*
 * Provides two property search endpoints under artifactsearch/property for the UI. A POST runs a
 * property search on a JSON PropertySearch body, and a GET on keyvalue returns property sets. Each
 * call fetches its service from the search factory and hands it to the inherited runService.
 */
package org.talleto.ui.rest.resource.artifacts.search;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.activity.ActivityDetails;
import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.model.artifacts.search.propertysearch.PropertySearch;
import org.talleto.ui.rest.service.artifacts.search.SearchServiceFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * ActivityDetails sits on the class here, so both endpoints below are tagged with the search
 * group.
 */
@Path("artifactsearch/property")
@RolesAllowed({"admin", "user"})
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@ActivityDetails(group = "search")
public class PropertySearchResource extends BaseResource {

    @Autowired
    SearchServiceFactory searchFactory;

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response propertySearch(PropertySearch propertySearch) throws Exception {
        return runService(searchFactory.propertySearchService(), propertySearch);
    }

    @GET
    @Path("keyvalue")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getPropertySets() throws Exception {
        // Runs without an input model, as this GET carries no body.
        return runService(searchFactory.getPropertySetsService());
    }
}
