// Stand-in for the product core: the subscription (billing) service.
package org.talleto.api.subscriptions;

import java.io.IOException;

import org.jfrog.common.platform.subscription.SubscriptionType;

public interface SubscriptionsService {

    SubscriptionType getSubscriptionType();

    boolean isFreeSubscription();

    String getPurchaseUrl() throws IOException;
}
