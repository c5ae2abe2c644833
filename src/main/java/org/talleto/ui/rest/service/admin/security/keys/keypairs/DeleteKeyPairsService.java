/*
 * Handles a REST request that deletes several key pairs at once. It reads the list of key pair
 * models from the request, collects their pair names into a set and hands that set to the key pair
 * service in a single call. An empty list is rejected with an error before anything is deleted.
 */
package org.talleto.ui.rest.service.admin.security.keys.keypairs;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.talleto.addon.common.keys.KeyPairService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.security.keys.KeyPairIModel;
import org.jfrog.common.StreamSupportUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class DeleteKeyPairsService implements RestService {
    private static final Logger log = LoggerFactory.getLogger(DeleteKeyPairsService.class);

    private final KeyPairService keyPairService;

    @Autowired
    public DeleteKeyPairsService(KeyPairService keyPairService) {
        this.keyPairService = keyPairService;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        List<KeyPairIModel> keyPairsToDelete = request.getModels();
        if (keyPairsToDelete.isEmpty()) {
            response.error("No Key Pairs to delete");
            return;
        }
        // Collecting into a set drops duplicates, so two entries with the same pair name yield one
        // name in the delete call.
        Set<String> keyPairsName = StreamSupportUtils.stream(keyPairsToDelete)
                .map(KeyPairIModel::getPairName)
                .collect(Collectors.toSet());
        // Nothing is caught here, so a failing delete leaves this method before the success
        // message is written.
        keyPairService.deleteKeyPairs(keyPairsName);
        log.debug("Key Pairs were deleted successfully");
        response.info("Key Pairs were deleted successfully");
    }
}
