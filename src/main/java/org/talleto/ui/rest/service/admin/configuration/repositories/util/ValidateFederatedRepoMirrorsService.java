/*
 * Checks a federated repository's mirror configuration by passing the first mirror's URL, the
 * proxy, and the source repo type and key to FederatedRepoService.validateRemoteServer. A missing
 * mirror list and any BadRequestException become 400, a ForbiddenException becomes 403, and
 * success answers 200 with a fixed message.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util;

import java.util.List;

import org.apache.http.HttpStatus;
import org.talleto.api.context.ContextHelper;
import org.talleto.federation.FederatedRepoService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.rest.exception.BadRequestException;
import org.talleto.rest.exception.ForbiddenException;
import org.talleto.ui.rest.model.admin.configuration.repository.federation.FederationConfigModel;
import org.talleto.ui.rest.model.admin.configuration.repository.federation.MirrorMemberConfigModel;
import org.talleto.util.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * validate federated repo service for URLs
 *
 */
@Component
public class ValidateFederatedRepoMirrorsService implements RestService<FederationConfigModel> {
    /**
     * Sent as the info message when validateRemoteServer returns without throwing.
     */
    static final String SUCCESS = "Validated repository mirror successfully";
    static final String FAILURE = "Validation of federated repository failed: ";

    @Override
    public void execute(ArtifactoryRestRequest<FederationConfigModel> request, RestResponse response) {
        FederationConfigModel imodel = request.getImodel();
        FederatedRepoService federatedRepoService = ContextHelper.get().beanForType(FederatedRepoService.class);
        try {
            List<MirrorMemberConfigModel> mirrors = imodel.getMirrors();
            String sourceRepoKey = imodel.getSourceRepo();
            String sourceRepoType = imodel.getSourceRepoType();

            // A null or empty list is rejected here because getFirst on an empty list would throw
            // NoSuchElementException, which neither catch block handles.
            if (CollectionUtils.isNullOrEmpty(mirrors)) {
                // Thrown inside the try, so it is caught below and answered as 400 with this text.
                throw new BadRequestException("No mirrors were provided");
            }

            //only the first mirror's URL is validated
            federatedRepoService.validateRemoteServer(mirrors.getFirst().getUrl(), imodel.getProxy(), sourceRepoType, sourceRepoKey);
            response.info(SUCCESS).responseCode(HttpStatus.SC_OK);
        } catch (BadRequestException e) {
            response.error(e.getMessage()).responseCode(HttpStatus.SC_BAD_REQUEST);
        } catch (ForbiddenException e) {
            // Any other exception type from the validation call is not caught here.
            response.error(e.getMessage()).responseCode(HttpStatus.SC_FORBIDDEN);
        }
    }
}
