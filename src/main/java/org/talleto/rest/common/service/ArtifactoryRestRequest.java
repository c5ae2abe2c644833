package org.talleto.rest.common.service;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.UriInfo;

import java.util.List;

import lombok.Getter;

/**
 * What a service gets of one call: the model the resource passed (one, or a list) and the live
 * request, from which path and query parameters are read.
 */
@Getter
public class ArtifactoryRestRequest<T> {
    private final T imodel;
    private final List<T> models;
    private final UriInfo uriInfo;
    private final HttpServletRequest servletRequest;

    public ArtifactoryRestRequest(T imodel, List<T> models, UriInfo uriInfo, HttpServletRequest servletRequest) {
        this.imodel = imodel;
        this.models = models != null ? models : List.of();
        this.uriInfo = uriInfo;
        this.servletRequest = servletRequest;
    }

    public String getPathParamByKey(String key) {
        return uriInfo == null ? null : uriInfo.getPathParameters().getFirst(key);
    }

    /**
     * @return the first value of the query parameter, or null when it is absent
     */
    public String getQueryParamByKey(String key) {
        return uriInfo == null ? null : uriInfo.getQueryParameters().getFirst(key);
    }

    /**
     * @return every value of the query parameter, empty (never null) when it is absent
     */
    public List<String> getQueryParamListByKey(String key) {
        List<String> values = uriInfo == null ? null : uriInfo.getQueryParameters().get(key);
        return values != null ? values : List.of();
    }
}
