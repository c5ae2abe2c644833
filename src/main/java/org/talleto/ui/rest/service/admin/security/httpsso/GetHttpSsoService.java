/*
 * Fetches the HTTP SSO settings from the access service and passes them through the mapper, which
 * the update service also uses in the opposite direction.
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

/**
 * Answers the HTTP SSO settings stored in the access server, mapped to the UI model.
 */
@Component
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class GetHttpSsoService implements RestService<Void> {

    @Autowired
    private AccessService accessService;
    @Autowired
    private AccessHttpSsoMapper accessHttpSsoMapper;

    @Override
    public void execute(ArtifactoryRestRequest<Void> request, RestResponse response) {
        // The mapper's result is the whole answer; nothing from the request is read.
        response.iModel(accessHttpSsoMapper.map(accessService.getHttpSso()));
    }
}
