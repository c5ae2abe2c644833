package org.talleto.ui.rest.service.artifacts.search.packagesearch.result;

import jakarta.annotation.Nonnull;

import java.util.Set;

import org.talleto.ui.rest.model.artifacts.search.packagesearch.result.PackageSearchResult;

/**
 * Results that yield the same merge key are meant to be combined by merge into one entry.
 */
public interface PackageSearchResultMerger {

    /**
     * @param entry which we want to merge
     * @return a String that will act as the merge key.
     */
    @Nonnull
    String getMergeKey(PackageSearchResult entry);

    /**
     * If the merger is operating on single entry,
     * pass as set the single entry to be merged, and get a single Entry to represent it.
     *
     * @param entries set of entries to be merged and return as one merged entry
     * @return merge result
     */
    @Nonnull
    PackageSearchResult merge(Set<PackageSearchResult> entries);

    /**
     * When true, merge is called with a single-entry set for each result and must still return one
     * entry.
     */
    boolean isOperateOnSingleEntry();
}
