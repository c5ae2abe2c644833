/*
 * Jersey asks this resolver for an ObjectMapper and always gets the one instance passed in, for
 * every type.
 */
package org.talleto.ui.rest.server;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.ext.ContextResolver;

/**
 * Hands the project's ObjectMapper to Jersey's Jackson support.
 */
public class ObjectMapperResolver implements ContextResolver<ObjectMapper> {
    private final ObjectMapper mapper;

    public ObjectMapperResolver(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public ObjectMapper getContext(Class<?> type) {
        return mapper;
    }
}
