// Stand-in for the product core: billing, which here always answers unpaid (the free tier).
package org.talleto.api.subscriptions;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.jfrog.common.platform.subscription.SubscriptionType;
import org.springframework.stereotype.Component;

@Component
public class SubscriptionsServiceImpl implements SubscriptionsService {

    @Override
    public SubscriptionType getSubscriptionType() {
        return SubscriptionType.FREE;
    }

    @Override
    public boolean isFreeSubscription() {
        return getSubscriptionType() == SubscriptionType.FREE;
    }

    /**
     * The store's page from the settings, asking for an upgrade from the current subscription.
     */
    @Override
    public String getPurchaseUrl() throws IOException {
        String store = System.getProperty("talleto.purchaseUrl");
        if (StringUtils.isBlank(store)) {
            throw new IOException("No purchase URL is configured");
        }
        return store + "?from=" + getSubscriptionType().name().toLowerCase();
    }
}
