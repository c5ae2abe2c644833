/*
 * REST handler that converts the federation config model's mirrors to URLs and, with the model's
 * proxy, asks the federated repository service for the repositories on those remote mirrors,
 * returning the list with status 200. It matches DiscoverMirrorBaseUrlAndRepos except that it
 * calls getReposFromRemote instead of getBaseUrlAndReposFromRemote.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util;

import java.util.List;

import org.apache.http.HttpStatus;
import org.talleto.api.context.ContextHelper;
import org.talleto.federation.FederatedRepoService;
import org.talleto.federation.FederationReposResponse;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.configuration.repository.federation.FederationConfigModel;
import org.springframework.stereotype.Component;

@Component
public class DiscoverMirrorRepos implements RestService<FederationConfigModel> {
    @Override
    public void execute(ArtifactoryRestRequest<FederationConfigModel> request, RestResponse response) {
        FederationConfigModel imodel = request.getImodel();
        // The service is resolved from the context on each request, not injected.
        FederatedRepoService federatedRepoService = ContextHelper.get().beanForType(FederatedRepoService.class);
        List<FederationReposResponse> reposFromRemote = federatedRepoService.getReposFromRemote(
                imodel.mirrorsToUrls(), imodel.getProxy());

        response.responseCode(HttpStatus.SC_OK).iModel(reposFromRemote);
    }
}
