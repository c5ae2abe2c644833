/*
 * Handles a REST request that checks a submitted key pair model through the key pair service's
 * verification and turns the boolean result into an info or error message on the response.
 */
package org.talleto.ui.rest.service.admin.security.keys.keypairs;

import org.talleto.addon.common.keys.KeyPairService;
import org.talleto.api.rest.keys.KeyPairModel;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.rest.exception.BadRequestException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class VerifyKeyPairService implements RestService {
    private static final Logger log = LoggerFactory.getLogger(VerifyKeyPairService.class);

    private final KeyPairService keyPairService;

    @Autowired
    public VerifyKeyPairService(KeyPairService keyPairService) {
        this.keyPairService = keyPairService;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        try {
            KeyPairModel requestModel = (KeyPairModel) request.getImodel();
            log.debug("Create Key Pair request for {}", requestModel.getPairName());
            boolean verified = keyPairService.verifyKeyPairModel(requestModel);
            // A false result is reported as an error message, not an exception, so the caller
            // still gets a normal response.
            if (verified) {
                response.info("Key Pair " + requestModel.getPairName() + " was verified.");
            } else {
                response.error("Key Pair " + requestModel.getPairName() + " was not verified.");
            }
        } catch (IllegalArgumentException e) {
            throw new BadRequestException(e.getMessage());
        } catch (Exception e) {
            response.error("Failed to verify a Key Pair: " + e.getMessage());
        }
    }

}
