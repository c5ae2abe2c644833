/*
 * Serves the public key of a named key pair as a file download. The pair is looked up by the
 * keyPair path parameter; a missing pair, or one whose public key is blank, ends with an error.
 * Otherwise the response gets status 200, a Content-Disposition header naming the file after the
 * alias with extension, and the public key text as its model.
 */
package org.talleto.ui.rest.service.admin.security.keys.keypairs;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.talleto.addon.common.keys.KeyPairService;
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
public class GetPublicKeyService implements RestService {

    private static final Logger log = LoggerFactory.getLogger(GetPublicKeyService.class);

    private final KeyPairService keyPairService;

    @Autowired
    public GetPublicKeyService(KeyPairService keyPairService) {
        this.keyPairService = keyPairService;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        String entityKey = request.getPathParamByKey("keyPair");
        log.debug("Get Key Pair request for {}", entityKey);
        KeyPairDescriptor keyPair = keyPairService.getKeyPairByName(entityKey);
        if (Objects.isNull(keyPair)) {
            response.error("No such key pair '" + entityKey + "'");
            return;
        }
        // Blank covers null, empty and whitespace-only keys, so none of them is offered as a
        // download.
        if (StringUtils.isBlank(keyPair.getPublicKey())) {
            response.error("Key " + entityKey + " Does not contains public key");
            return;
        }
        response.responseCode(HttpStatus.SC_OK);
        // The header goes straight onto the servlet response; the attachment value tells browsers
        // to save the body under the given filename instead of displaying it.
        response.getServletResponse().addHeader("Content-Disposition", "attachment; filename=" + keyPair.getAliasWithExtension());
        response.iModel(keyPair.getPublicKey());
    }
}
