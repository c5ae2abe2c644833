/*
 * Returns one key pair, named by the keyPair path parameter, as JSON for the UI. The pair is
 * looked up by name through the key pair service. KeyPairsUtil then converts it into a response
 * model, which JacksonWriter serializes into the response. An unknown name or a serialization
 * failure ends in an error message instead.
 */
package org.talleto.ui.rest.service.admin.security.keys.keypairs;

import java.io.IOException;

import org.talleto.addon.common.keys.KeyPairService;
import org.talleto.api.jackson.JacksonWriter;
import org.talleto.descriptor.repo.KeyPairDescriptor;
import org.talleto.keys.KeyPairsUtil;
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
public class GetKeyPairService implements RestService {

    private static final Logger log = LoggerFactory.getLogger(GetKeyPairService.class);

    private final KeyPairService keyPairService;

    @Autowired
    public GetKeyPairService(KeyPairService keyPairService) {
        this.keyPairService = keyPairService;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        String entityKey = request.getPathParamByKey("keyPair");
        log.debug("Get Key Pair request for {}", entityKey);
        KeyPairDescriptor keyPair = keyPairService.getKeyPairByName(entityKey);
        // Returning early keeps a null descriptor away from the conversion step.
        if (keyPair == null) {
            response.error("No such key pair '" + entityKey + "'");
            return;
        }

        try {
            response.iModel(JacksonWriter.serialize(KeyPairsUtil.toResponse(keyPair)));
        } catch (IOException e) {
            // The error log gets only the message while the stack trace goes to debug; the client
            // sees a generic text without the exception details.
            log.error("Error occurred while getting Key Pair {}: {}", entityKey, e.getMessage());
            log.debug("Error occurred while getting Key Pair {}", entityKey, e);
            response.error("Error occurred while getting Key Pair " + entityKey);
        }
    }
}
