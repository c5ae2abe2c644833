/*
 * Answers an internal REST call by setting the response model to the global messages returned by
 * the injected provider, ignoring anything carried in the request.
 */
package org.talleto.ui.rest.service.general;

import org.talleto.api.security.GlobalMessageProviderService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * API to make internal request of global system message.
 */
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class GetGlobalMessageService implements RestService {
    /**
     * Supplied once by Spring through the constructor and never reassigned; it is the only state
     * this prototype-scoped bean holds.
     */
    private final GlobalMessageProviderService messageProvider;

    public GetGlobalMessageService(GlobalMessageProviderService messageProvider) {
        this.messageProvider = messageProvider;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // The provider's result is passed straight into the response model.
        response.iModel(messageProvider.getGlobalMessages());
    }
}
