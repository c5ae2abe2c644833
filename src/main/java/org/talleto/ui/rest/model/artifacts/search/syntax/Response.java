/*
 * A search reply with result items, a State, a flag for partial results and a trace id.
 */
package org.talleto.ui.rest.model.artifacts.search.syntax;

import java.util.List;

public record Response(List<Item> results, State state, boolean isPartialResponse, String traceId) {
}
