/*
 * Turns a list of items into a non-null list of fetch functions that page through them.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.fetch;

import jakarta.annotation.Nonnull;

import java.util.List;

import org.jfrog.commons.continues.FetchFunction;

public interface ArtifactsFetchStrategy<T> {
    @Nonnull
    List<FetchFunction<T>> getFetchFunction(List<T> items);
}
