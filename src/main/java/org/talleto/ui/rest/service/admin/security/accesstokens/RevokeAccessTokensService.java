/*
 * Takes a list of token ids as the request models, asks the access service to revoke each distinct
 * one, and answers either a count or the ids the service refused.
 */
package org.talleto.ui.rest.service.admin.security.accesstokens;

import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.security.access.AccessService;

/**
 * Revokes the token ids in the request body. Known ids are revoked even when others are unknown;
 * the unknown ones are then named in an error answer.
 */
@Component
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class RevokeAccessTokensService implements RestService<String> {

    @Autowired
    private AccessService accessService;

    @Override
    public void execute(ArtifactoryRestRequest<String> request, RestResponse response) {
        List<String> tokenIds = request.getModels();
        // An empty list is answered as an error with no response code set here.
        if (tokenIds.isEmpty()) {
            response.error("No tokens to revoke");
            return;
        }
        // Distinct means a repeated id is revoked and counted once, and revokeToken returning
        // false marks an id unknown; for example [a, a, b] with b unknown revokes a and answers
        // 'No such token(s): b'.
        List<String> unknown = tokenIds.stream().distinct().filter(id -> !accessService.revokeToken(id)).toList();
        if (!unknown.isEmpty()) {
            response.error("No such token(s): " + String.join(", ", unknown));
            return;
        }
        response.info("Successfully revoked " + tokenIds.stream().distinct().count() + " token(s)");
    }
}
