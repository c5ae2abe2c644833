/*
 * Finds the repositories-data handler for a query parameter value. Each injected handler is stored
 * under the value it reports, and lookups read that map.
 */
package org.talleto.ui.rest.service.utils.repositories.repodata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class RepositoriesDataHandlerFactory<T> {

    private final Map<String, GetRepositoriesDataHandler<T>> handlerMap = new HashMap<>();

    @Autowired
    public RepositoriesDataHandlerFactory(List<GetRepositoriesDataHandler<T>> handlers) {
        // A null list leaves the map empty, so every lookup returns null.
        if (handlers == null) {
            return;
        }

        for (GetRepositoriesDataHandler<T> handler : handlers) {
            // When two handlers report the same value, the later one in the list replaces the
            // earlier one.
            handlerMap.put(handler.getHandledQueryParam(), handler);
        }
    }

    public GetRepositoriesDataHandler<T> getHandler(String queryParam) {
        // A null parameter is looked up as the empty string, and the result is null when no
        // handler is registered under that key.
        return queryParam != null ? handlerMap.get(queryParam) : handlerMap.get(StringUtils.EMPTY);
    }

    public Set<String> getHandledQueryParams() {
        // Returns an unmodifiable copy, so callers cannot change the registered keys.
        return Set.copyOf(handlerMap.keySet());
    }

}
