/*
 * Pages a list of browsable items through one fetch function: each call streams the items, skips
 * the first skip, keeps up to limit, and passes the item count as the total.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch;

import jakarta.annotation.Nonnull;

import java.util.List;

import lombok.NoArgsConstructor;

import org.talleto.api.repo.BaseBrowsableItem;
import org.jfrog.common.StreamSupportUtils;
import org.jfrog.commons.continues.ContinueResult;
import org.jfrog.commons.continues.FetchFunction;

@NoArgsConstructor
public class NativeArtifactsFetchBulkStrategy implements ArtifactsFetchStrategy<BaseBrowsableItem> {

    @Override
    @Nonnull
    public List<FetchFunction<BaseBrowsableItem>> getFetchFunction(List<BaseBrowsableItem> items) {
        FetchFunction<BaseBrowsableItem> nodeFetchFunction = new FetchFunction<>(
                (skip, limit) ->
                {
                    // The limit might make the skip exceed the datasource size, so we limit the array to the datasource size
                    List<BaseBrowsableItem> artifacts = StreamSupportUtils.stream(items)
                            .skip(skip)
                            .limit(limit)
                            .toList();
                    // The returned offset always advances by the full limit, so for 8 items, skip
                    // 5 and limit 5 the call yields 3 items and offset 10.
                    return new ContinueResult<>(skip + limit, artifacts);
                }, (long) items.size());

        return List.of(nodeFetchFunction);
    }
}
