/*
 * Maps the posted HttpSso UI model into the access server's form with the shared mapper and hands
 * it to the access service in a single update call.
 */
package org.talleto.ui.rest.service.admin.security.httpsso;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.security.access.AccessService;
import org.talleto.ui.rest.model.admin.security.httpsso.HttpSso;

/**
 * Replaces the HTTP SSO settings in the access server with the ones sent.
 */
@Component
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class UpdateHttpSsoService implements RestService<HttpSso> {

    @Autowired
    private AccessService accessService;
    @Autowired
    private AccessHttpSsoMapper accessHttpSsoMapper;

    @Override
    public void execute(ArtifactoryRestRequest<HttpSso> request, RestResponse response) {
        // A missing body stops here with an error and no response code set, so the access service
        // is never called with nothing.
        if (request.getImodel() == null) {
            response.error("No HTTP SSO settings were sent");
            return;
        }
        accessService.updateHttpSso(accessHttpSsoMapper.map(request.getImodel()));
        response.info("Successfully updated HTTP SSO settings");
    }
}
