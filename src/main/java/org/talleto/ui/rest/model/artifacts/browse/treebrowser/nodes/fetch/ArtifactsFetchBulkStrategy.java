/*
 * Exposes an in-memory list of tree nodes as one paged fetch function: each call streams the list,
 * drops the first skip nodes, keeps at most limit, and reports the list size as the total.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch;

import jakarta.annotation.Nonnull;

import java.util.List;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.BaseNode;
import org.jfrog.common.StreamSupportUtils;
import org.jfrog.commons.continues.ContinueResult;
import org.jfrog.commons.continues.FetchFunction;

@Slf4j
@NoArgsConstructor
public class ArtifactsFetchBulkStrategy implements ArtifactsFetchStrategy<BaseNode> {

    @Override
    @Nonnull
    public List<FetchFunction<BaseNode>> getFetchFunction(List<BaseNode> nodes) {
        FetchFunction<BaseNode> nodeFetchFunction = new FetchFunction<>(
                (skip, limit) -> {
                    // The limit might make the skip exceed the datasource size, so we limit the array to the datasource size
                    List<BaseNode> artifacts = StreamSupportUtils.stream(nodes)
                            .skip(skip)
                            .limit(limit)
                            .toList();
                    // The next offset is skip plus limit even when fewer nodes remain; with 25
                    // nodes, skip 20 and limit 10 the call gives 5 nodes and offset 30.
                    return new ContinueResult<>(skip + limit, artifacts);
                }, (long) nodes.size());
        return List.of(nodeFetchFunction);
    }
}
