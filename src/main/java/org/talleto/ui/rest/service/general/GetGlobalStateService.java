/*
 * Answers a REST request with the global UI state and footer messages. It asks the injected
 * provider for a combined model and places it on the response; the request itself is never read.
 */
package org.talleto.ui.rest.service.general;

import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.service.state.GlobalStateModel;
import org.talleto.ui.rest.service.state.GlobalStateProviderService;
import org.springframework.stereotype.Component;

@Component
public class GetGlobalStateService implements RestService {

    private final GlobalStateProviderService globalStateProvider;

    /**
     * Package-private constructor through which Spring injects the provider.
     */
    GetGlobalStateService(GlobalStateProviderService globalStateProvider) {
        this.globalStateProvider = globalStateProvider;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // With the provider implementation in this package, the messages come from a time-limited
        // cache and are then filtered for the caller.
        GlobalStateModel globalStateAndMessages = globalStateProvider.getGlobalStateAndMessages();
        response.iModel(globalStateAndMessages);
    }
}
