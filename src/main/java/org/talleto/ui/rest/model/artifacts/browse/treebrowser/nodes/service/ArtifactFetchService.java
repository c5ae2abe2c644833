/*
 * Contract for fetching tree-browser artifact items as a non-null ContinueResult of RestModel
 * items. One variant is driven by an explicit fetch strategy; the other takes only the filter.
 * Both accept compact and archive-request flags.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.service;

import jakarta.annotation.Nonnull;

import org.talleto.rest.common.model.RestModel;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.ArtifactFilter;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch.ArtifactsFetchStrategy;
import org.jfrog.commons.continues.ContinueResult;

public interface ArtifactFetchService {

    @Nonnull
    ContinueResult<? extends RestModel> fetchItems(ArtifactsFetchStrategy<?> fetchStrategy,
                                                                ArtifactFilter filter,
                                                                boolean isCompact,
                                                                boolean isArchiveRequest);

    /**
     * Takes no fetch strategy, unlike fetchItems; only the filter and the flags shape the result.
     */
    @Nonnull
    ContinueResult<? extends RestModel> fetchItemsStreamBased(ArtifactFilter filter,
                                                                        boolean isCompact,
                                                                        boolean isArchiveRequest);
}
