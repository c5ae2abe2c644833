/*
 * Handles a REST request that creates a key pair. It casts the request model to a KeyPairModel,
 * passes it to the key pair service and reports success or failure as a message on the response.
 * Prototype scope gives each lookup its own instance.
 */
package org.talleto.ui.rest.service.admin.security.keys.keypairs;

import org.talleto.addon.common.keys.KeyPairService;
import org.talleto.api.rest.keys.KeyPairModel;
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
public class CreateKeyPairService implements RestService {

    private static final Logger log = LoggerFactory.getLogger(CreateKeyPairService.class);

    private final KeyPairService keyPairService;

    @Autowired
    public CreateKeyPairService(KeyPairService keyPairService) {
        this.keyPairService = keyPairService;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // Every exception in this block becomes an error message with the exception's text instead
        // of propagating, including a failed cast or a null model that fails when its name is
        // read.
        try {
            KeyPairModel requestModel = (KeyPairModel) request.getImodel();
            log.debug("Create Key Pair request for {}", requestModel.getPairName());
            keyPairService.createKeyPair(requestModel);
            // The success message is written only after createKeyPair returns without throwing.
            response.info("Successfully added Key Pair " + requestModel.getPairName());
        } catch (Exception e) {
            response.error("Failed to create a Key Pair: " + e.getMessage());
        }
    }

}
