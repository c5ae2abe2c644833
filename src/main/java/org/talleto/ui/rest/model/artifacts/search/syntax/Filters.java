/*
 * Search filters on item, repository and package types and on modified and created date ranges.
 * Any of the five may be null.
 */
package org.talleto.ui.rest.model.artifacts.search.syntax;

import java.util.Set;

import org.talleto.common.repo.PackageType;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.RepositoryType;

public record Filters(Set<Type> itemTypes, Set<RepositoryType> repositoryTypes, Set<PackageType> packageTypes,
                      DateRange lastModified, DateRange created) {

    private static final Filters EMPTY = new Filters(null, null, null, null, null);

    /**
     * Swaps a null Filters for a shared instance whose components are all null, so callers must
     * still null-check each component.
     */
    public static Filters orEmpty(Filters filters) {
        return filters != null ? filters : EMPTY;
    }
}
