/*
 * Maps each token the access service returns to an AccessTokenUIModel and answers the list; its
 * prototype scope means a new instance is created per lookup.
 */
package org.talleto.ui.rest.service.admin.security.accesstokens;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.security.access.AccessService;
import org.talleto.ui.rest.model.admin.security.accesstokens.AccessTokenUIModel;

/**
 * Lists every access token the access server holds, without the token values themselves.
 */
@Component
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class GetAccessTokensService implements RestService<Void> {

    @Autowired
    private AccessService accessService;

    @Override
    public void execute(ArtifactoryRestRequest<Void> request, RestResponse response) {
        // Order follows getTokens; with no tokens the answer is an empty list, not an error.
        response.iModelList(accessService.getTokens().stream().map(AccessTokenUIModel::new).toList());
    }
}
