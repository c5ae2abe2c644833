// Stand-in for the product core: the subscription (billing) service.
package org.talleto.api.subscriptions;

import org.jfrog.common.platform.subscription.SubscriptionType;
import java.io.IOException;

public interface SubscriptionsService {

    SubscriptionType getSubscriptionType();

    boolean isFreeSubscription();

    String getPurchaseUrl() throws IOException;
}
