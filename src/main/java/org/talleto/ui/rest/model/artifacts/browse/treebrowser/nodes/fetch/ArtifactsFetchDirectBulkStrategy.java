package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch;

import jakarta.annotation.Nonnull;

import java.beans.ConstructorProperties;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;

import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.BaseNode;
import org.jfrog.commons.continues.ContinueResult;
import org.jfrog.commons.continues.FetchFunction;

/**
 * Names the constructor parameters so the two fields can be bound by name when an instance is
 * built from request data.
 */
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"nodeName", "isCompacted"})))
public class ArtifactsFetchDirectBulkStrategy implements ArtifactsFetchStrategy<BaseNode> {

    // Compared by exact equality with node text, or by path prefix or suffix for compacted
    // folders.
    private String nodeName;
    private boolean isCompacted;

    @Override
    @Nonnull
    public List<FetchFunction<BaseNode>> getFetchFunction(List<BaseNode> nodes) {
        FetchFunction<BaseNode> nodeFetchFunction = new FetchFunction<>(
                (skip, limit) -> {
                    // Find the index of the node we're looking for
                    int index = findNodeIndex(nodes);
                    
                    // A missing target yields an empty page with offset 0, not a search from skip.
                    if (index == -1) {
                        // Node not found, return empty result
                        return new ContinueResult<>(0, Collections.emptyList());
                    }
                    
                    // Calculate the start index, ensuring we have room for 'limit' items
                    // We want the target node to be roughly in the middle of our results
                    // A next page (skip above 0) goes on from the offset the previous page returned.
                    int startIndex = skip > 0 ? skip : Math.max(0, index - limit / 2);
                    // The first window depends only on the target position and limit. For 100
                    // nodes, index 50 and limit 20, this gives 40 to 60.
                    int endIndex = Math.min(nodes.size(), startIndex + limit);
                    
                    // Adjust start index if we're near the end of the list
                    if (skip == 0 && endIndex - startIndex < limit) {
                        // This shifts the window back so it still holds limit items near the end.
                        // For index 95 and limit 20, 85 to 100 becomes 80 to 100. A list shorter
                        // than limit starts at 0.
                        startIndex = Math.max(0, endIndex - limit);
                    }
                    
                    // subList returns a view backed by nodes, not a copy.
                    List<BaseNode> resultNodes = nodes.subList(startIndex, endIndex);
                    
                    // Return the continue result with the new offset
                    return new ContinueResult<>(endIndex, resultNodes);
                }, (long) nodes.size());
        
        return List.of(nodeFetchFunction);
    }
    
    // The first match wins. In compacted mode a folder matches when its path starts or ends with
    // nodeName, so a broader folder listed earlier can be picked before the intended node.
    private int findNodeIndex(List<BaseNode> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            BaseNode currentNode = nodes.get(i);
            boolean matchesNodeName;
            
            if (isCompacted) {
                // For compacted view, check if it's a directory with matching path or a file with matching name
                matchesNodeName = currentNode.isFolder() ? 
                        (currentNode.getPath().startsWith(nodeName) || currentNode.getPath().endsWith(nodeName)) : 
                        currentNode.getText().equals(nodeName);
            } else {
                // For non-compacted view, just check the name
                matchesNodeName = currentNode.getText().equals(nodeName);
            }
            
            if (matchesNodeName) {
                return i;
            }
        }
        
        // If we couldn't find the node, return -1
        return -1;
    }
}
