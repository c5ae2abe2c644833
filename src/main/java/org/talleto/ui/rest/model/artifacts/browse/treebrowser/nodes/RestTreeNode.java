package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

import org.talleto.rest.common.model.RestModel;
import org.jfrog.commons.continues.ContinueResult;

/**
 * A tree browser request: the node whose children are wanted. The JSON "type" picks the kind:
 * "root" for the repositories, "paginatedJunction" for a page of a repository's or folder's children.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({@JsonSubTypes.Type(RootNode.class), @JsonSubTypes.Type(PaginatedJunctionNode.class)})
public interface RestTreeNode extends RestModel {

    /**
     * One page of this node's children.
     */
    ContinueResult<? extends RestModel> fetchItemTypeData(boolean isCompact, boolean isArchiveRequest);

    /**
     * Whether the request asks for the entries of an archive file rather than a folder's children.
     */
    @JsonIgnore
    default boolean isArchiveExpandRequest() {
        return false;
    }

    /**
     * The order in which the root level lists its repository groups.
     */
    static List<String> getRepoOrder() {
        return List.of("local", "federated", "remote", "virtual", "distribution", "releaseBundles", "trash",
                "supportBundles", "usageRepo", "logshipping");
    }
}
