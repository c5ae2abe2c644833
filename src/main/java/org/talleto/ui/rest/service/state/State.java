package org.talleto.ui.rest.service.state;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.jfrog.common.platform.subscription.SubscriptionType;

/**
 * The state of the instance the UI shows beside the footer messages.
 */
@Getter
@AllArgsConstructor
public class State {
    private SubscriptionType subscriptionType;
}
