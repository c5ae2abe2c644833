/*
 * Contract for repository-data handlers: each one fills a response for a request and names the
 * query parameter it answers.
 */
package org.talleto.ui.rest.service.utils.repositories.repodata;

import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;

public interface GetRepositoriesDataHandler<T> {
    void handle(ArtifactoryRestRequest<T> request, RestResponse response);
    String getHandledQueryParam();
}
