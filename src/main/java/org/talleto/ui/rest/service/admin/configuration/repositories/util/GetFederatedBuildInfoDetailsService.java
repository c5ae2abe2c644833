/*
 * REST handler whose request model is a project key, and which reports that project's build-info
 * repository key and whether the convert action should be enabled. It asks the build service for
 * the repo key and the federated repository service whether that repo is already federated. It
 * then fills a new details model and returns it with status 200.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util;

import org.apache.http.HttpStatus;
import org.talleto.build.service.InternalBuildService;
import org.talleto.federation.FederatedRepoService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.configuration.repository.federation.FederatedBuildInfoDetails;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GetFederatedBuildInfoDetailsService implements RestService<String> {
    @Autowired
    private InternalBuildService buildService;
    @Autowired
    private FederatedRepoService federatedRepoService;

    @Override
    public void execute(ArtifactoryRestRequest<String> request, RestResponse response) {
        String projectKey = request.getImodel();

        FederatedBuildInfoDetails federatedBuildInfoDetails = new FederatedBuildInfoDetails();
        // The federated flag is passed first and the repo key second, matching the helper's
        // parameter order; both lookups use the same project key.
        setBuildInfoDetailsToModel(federatedRepoService.isProjectBuildInfoRepoFederated(projectKey),
                buildService.getBuildInfoRepoKeyByProject(projectKey), federatedBuildInfoDetails);

        response.responseCode(HttpStatus.SC_OK).iModel(federatedBuildInfoDetails);
    }

    /**
     * Fills the model passed in and returns nothing; a federated repo gives enableConvert false, a
     * non-federated one gives true.
     */
    private void setBuildInfoDetailsToModel(boolean isFederatedRepo, String repoKey,
            FederatedBuildInfoDetails buildInfoDetails) {
        buildInfoDetails.setBuildInfoRepo(repoKey);
        // Disable convert button if it's already federated repo
        buildInfoDetails.setEnableConvert(!isFederatedRepo);
    }
}
