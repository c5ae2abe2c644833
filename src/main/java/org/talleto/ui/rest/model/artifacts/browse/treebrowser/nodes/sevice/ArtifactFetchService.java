/*
 * Declares the contract for fetching one level of the repository tree browser, driven by a fetch
 * strategy and a filter, with optional folder compaction and archive browsing.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.sevice;

import javax.annotation.Nonnull;

import org.talleto.rest.common.model.RestModel;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.ArtifactFilter;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch.ArtifactsFetchStrategy;
import org.jfrog.commons.continues.ContinueResult;

public interface ArtifactFetchService {

    /**
     * The result is never null, and its payload type depends on the implementation and on whether
     * an archive is browsed.
     */
    @Nonnull
    ContinueResult<? extends RestModel> fetchItems(ArtifactsFetchStrategy<?> artifactsFetchStrategy, ArtifactFilter artifactFilter,
            boolean compactFolders, boolean isArchiveRequest);
}
