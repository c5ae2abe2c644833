// Stand-in for the product core: the kinds of subscription an instance may run under.
package org.talleto.api.subscriptions;

public enum SubscriptionType {
    FREE, PRO, ENTERPRISE
}
