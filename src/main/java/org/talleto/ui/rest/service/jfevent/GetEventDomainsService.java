/*
 * Answers the list of event domain names as the event service returns it, passing it through
 * unchanged.
 */
package org.talleto.ui.rest.service.jfevent;

import lombok.RequiredArgsConstructor;

import org.talleto.event.JfEventService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Lists the names of the event domains the event subsystem knows, in its order.
 */
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@RequiredArgsConstructor
public class GetEventDomainsService implements RestService {
    /**
     * Final, so it is set through the constructor Lombok generates and never changes afterwards.
     */
    private final JfEventService jfEventService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        response.iModelList(jfEventService.getDomains());
    }
}
