package org.talleto.rest.common.service;

/**
 * One UI operation: reads what it needs from the request and writes its answer to the response.
 */
public interface RestService<T> {

    void execute(ArtifactoryRestRequest<T> request, RestResponse response);
}
