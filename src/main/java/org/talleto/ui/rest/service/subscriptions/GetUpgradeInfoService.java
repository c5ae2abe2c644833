/*
 * Wraps the purchase URL from the subscriptions service in an UpgradeInfo model, or answers with
 * an error message when building the URL throws an IOException.
 */
package org.talleto.ui.rest.service.subscriptions;

import java.io.IOException;

import org.talleto.api.subscriptions.SubscriptionsService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.subscriptions.UpgradeInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GetUpgradeInfoService implements RestService {
    private static final Logger log = LoggerFactory.getLogger(GetUpgradeInfoService.class);
    private final SubscriptionsService subscriptionsService;

    public GetUpgradeInfoService(SubscriptionsService subscriptionsService) {
        this.subscriptionsService = subscriptionsService;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        try {
            UpgradeInfo upgradeInfo = new UpgradeInfo(subscriptionsService.getPurchaseUrl());
            response.iModel(upgradeInfo);
        } catch (IOException e) {
            String message = "Exception occurred while trying to generate the upgrade url: ";
            // The error log gets only the message and the cause text, and the full stack trace
            // goes to the debug log. The client receives the same message with the exception text
            // appended.
            log.error("{}{}", message, e.getMessage());
            log.debug(message, e);
            response.error(message + e.getMessage());
        }
    }
}
