// Stand-in for the product core: the kinds of subscription an instance may run under.
package org.jfrog.common.platform.subscription;

public enum SubscriptionType {
    FREE, PRO, ENTERPRISE
}
