/*
 * Serves POST requests on v2/treebrowser for the admin and user roles. The JSON body is bound to a
 * RestTreeNode and passed to the inherited runService, together with the tree-nodes service taken
 * from the browse factory, and the Response that runService builds is returned as is.
 */
package org.talleto.ui.rest.resource.artifacts.browse.treebrowser.tree;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.activity.ActivityDetails;
import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.RestTreeNode;
import org.talleto.ui.rest.service.artifacts.browse.BrowseServiceFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Path("v2/treebrowser")
@RolesAllowed({"admin", "user"})
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class TreeBrowserV2Resource extends BaseResource {

    @Autowired
    private BrowseServiceFactory browseFactory;

    /**
     * retrieve tree nodes according to request
     *
     * @param treeNode -tree node
     * @return response re tree nodes
     */
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @ActivityDetails(group = "browse")
    public Response browseTreeNodes(RestTreeNode treeNode) {
        // The service is fetched from the factory on each call, so this resource keeps no state
        // between requests besides the injected factory.
        return runService(browseFactory.getBrowseTreeNodesV2Service(), treeNode);
    }

}
