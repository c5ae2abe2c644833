/*
 * A search request with a query, a result limit, a State, filters and an exact-match flag.
 */
package org.talleto.ui.rest.model.artifacts.search.syntax;

public record Search(Query query, int limit, State state, Filters filters, boolean isExactMatch) {
}
