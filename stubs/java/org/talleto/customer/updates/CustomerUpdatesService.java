// Stand-in for the product core: the customer updates service.
package org.talleto.customer.updates;

public interface CustomerUpdatesService {

    CustomerUpdatesModel getCustomerUpdates();

    CustomerUpdatesModel getCustomerUpdatesFetchIfNeeded();

    boolean isEmailValidated();
}
