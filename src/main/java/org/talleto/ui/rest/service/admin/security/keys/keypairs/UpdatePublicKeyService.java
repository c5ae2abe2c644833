/*
 * Handles a REST request that updates an existing key pair from a KeyPairModel in the request. It
 * first checks by pair name that the pair exists. It then passes the whole model to the key pair
 * service's update and reports the outcome as a message on the response.
 */
package org.talleto.ui.rest.service.admin.security.keys.keypairs;

import org.talleto.addon.common.keys.KeyPairService;
import org.talleto.api.rest.keys.KeyPairModel;
import org.talleto.descriptor.repo.KeyPairDescriptor;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class UpdatePublicKeyService implements RestService {

    private static final Logger log = LoggerFactory.getLogger(UpdatePublicKeyService.class);

    private final KeyPairService keyPairService;

    @Autowired
    public UpdatePublicKeyService(KeyPairService keyPairService) {
        this.keyPairService = keyPairService;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // The cast and the existence lookup sit outside the try block, so a wrong model type or a
        // null model throws out of this method instead of becoming an error message.
        KeyPairModel requestModel = (KeyPairModel) request.getImodel();
        log.debug("Updating Key Pair request for {}", requestModel.getPairName());
        KeyPairDescriptor keyPair = keyPairService.getKeyPairByName(requestModel.getPairName());
        if (keyPair == null) {
            response.error("No such key pair '" + requestModel.getPairName() + "'");
            return;
        }

        // Only failures of the update call itself are turned into an error message carrying the
        // exception's text.
        try {
            keyPairService.updateKeyPair(requestModel);
            response.info("Successfully updated Key Pair " + requestModel.getPairName());
        } catch (Exception e) {
            response.error("Failed to update a Key Pair: " + e.getMessage());
        }
    }
}
