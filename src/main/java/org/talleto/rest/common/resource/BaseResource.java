package org.talleto.rest.common.resource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Request;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.List;

import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the UI resources. Each runService call hands the service a fresh request, built from the
 * live URI (path and query parameters) and servlet request, and a fresh response of the same kind
 * as {@link #artifactoryResponse}, then answers what the service built.
 */
public abstract class BaseResource {

    @Context
    private HttpServletRequest servletRequest;
    @Context
    private HttpServletResponse servletResponse;
    @Context
    private UriInfo uriInfo;

    @Autowired
    protected RestResponse artifactoryResponse;

    @Autowired
    private BeanFactory beanFactory;

    protected <Y> Response runService(RestService<Y> restService) {
        return run(restService, null, null, servletRequest, servletResponse, uriInfo);
    }

    protected <Y> Response runService(RestService<Y> restService, Object model) {
        return run(restService, model, null, servletRequest, servletResponse, uriInfo);
    }

    protected <Y> Response runService(RestService<Y> restService, List<?> models) {
        return run(restService, null, models, servletRequest, servletResponse, uriInfo);
    }

    /**
     * For callers that hold this resource as a bean and pass the request context themselves.
     */
    public <Y> Response runService(RestService<Y> restService, Object model, HttpServletRequest request,
            HttpServletResponse response, Request jaxRequest, UriInfo uri, HttpHeaders headers) {
        return run(restService, model, null, request, response, uri);
    }

    protected ArtifactoryRestRequest getArtifactoryRestRequest() {
        return new ArtifactoryRestRequest<>(null, null, uriInfo, servletRequest);
    }

    @SuppressWarnings("unchecked")
    private <Y> Response run(RestService<Y> restService, Object model, List<?> models, HttpServletRequest request,
            HttpServletResponse response, UriInfo uri) {
        RestResponse restResponse = beanFactory.getBean(artifactoryResponse.getClass());
        restResponse.setServletResponse(response);
        restService.execute(new ArtifactoryRestRequest<>((Y) model, (List<Y>) models, uri, request), restResponse);
        return restResponse.buildResponse();
    }
}
