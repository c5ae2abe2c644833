/*
 * Answers a tree-order request by writing the list from RestTreeNode.getRepoOrder() into the
 * response as a model list; the request's own model is never read.
 */
package org.talleto.ui.rest.service.artifacts.browse.treebrowser.tree;

import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.RestTreeNode;
import org.springframework.stereotype.Component;

@Component
public class GetTreeNodeOrderService implements RestService<RestTreeNode> {

    @Override
    public void execute(ArtifactoryRestRequest<RestTreeNode> request, RestResponse response) {
        response.iModelList(RestTreeNode.getRepoOrder());
    }
}
