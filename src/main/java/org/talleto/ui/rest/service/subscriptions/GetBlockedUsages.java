/*
 * Returns usage data for the blocked-usage view, but only when AolUtils.isAol() holds and the
 * subscription is free; otherwise the response carries an error. The customer updates model comes
 * from the customer updates service, and its usage part is turned into a BlockedUsage with
 * BlockedUsage.fromUsageModel.
 */
package org.talleto.ui.rest.service.subscriptions;

import org.talleto.api.subscriptions.SubscriptionsService;
import org.talleto.customer.updates.CustomerUpdatesModel;
import org.talleto.customer.updates.CustomerUpdatesService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.subscriptions.BlockedUsage;
import org.talleto.util.AolUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GetBlockedUsages implements RestService {
    private static final Logger log = LoggerFactory.getLogger(GetBlockedUsages.class);

    private CustomerUpdatesService customerUpdatesService;
    private SubscriptionsService subscriptionsService;

    public GetBlockedUsages(CustomerUpdatesService customerUpdatesService, SubscriptionsService subscriptionsService) {
        this.customerUpdatesService = customerUpdatesService;
        this.subscriptionsService = subscriptionsService;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // This endpoint is for AOL Free Tier only
        if (AolUtils.isAol() && subscriptionsService.isFreeSubscription()) {
            CustomerUpdatesModel customerUpdatesModel = customerUpdatesService.getCustomerUpdatesFetchIfNeeded();

            // A null model and a model with null usage both lead to an empty BlockedUsage instead
            // of an error, so the client still gets a body, just one without usage data.
            if (customerUpdatesModel != null && customerUpdatesModel.getUsage() != null) {
                BlockedUsage blockedUsage = BlockedUsage.fromUsageModel(customerUpdatesModel.getUsage());
                response.iModel(blockedUsage);
            } else {
                log.debug("No customer information was found.");
                response.iModel(new BlockedUsage());
            }
        } else {
            // Any other case ends here with no model set, for example isAol true with a paid
            // subscription.
            response.error("This request is only for Free Tier.");
        }
    }
}
