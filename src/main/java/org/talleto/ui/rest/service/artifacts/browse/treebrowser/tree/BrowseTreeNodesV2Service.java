/*
 * Hands the fetching to the posted node itself, so the node's own type decides what its children
 * are. This service only supplies the folder-compaction setting and the archive flag, and turns a
 * missing item into a 404.
 */
package org.talleto.ui.rest.service.artifacts.browse.treebrowser.tree;

import jakarta.servlet.http.HttpServletResponse;

import org.talleto.api.repo.exception.ItemNotFoundRuntimeException;
import org.talleto.common.ConstantValues;
import org.talleto.rest.common.model.RestModel;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.RestTreeNode;
import org.jfrog.commons.continues.ContinueResult;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Answers one page of the children of the posted tree node: the repositories for the root, the
 * children of a repository or folder, or the entries of an archive.
 */
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class BrowseTreeNodesV2Service implements RestService<RestTreeNode> {

    @Override
    public void execute(ArtifactoryRestRequest<RestTreeNode> request, RestResponse response) {
        RestTreeNode node = request.getImodel();
        // A missing body is an error with no response code set here.
        if (node == null) {
            response.error("A tree node is required");
            return;
        }
        boolean archive = node.isArchiveExpandRequest();
        // Read on every request rather than held in a field.
        boolean compact = ConstantValues.treebrowserFolderCompact.getBoolean();
        try {
            ContinueResult<? extends RestModel> result = node.fetchItemTypeData(compact, archive);
            // The result is passed on as it is, with no further mapping.
            response.iModel(result);
        } catch (ItemNotFoundRuntimeException e) {
            response.error(e.getMessage()).responseCode(HttpServletResponse.SC_NOT_FOUND);
        }
    }
}
