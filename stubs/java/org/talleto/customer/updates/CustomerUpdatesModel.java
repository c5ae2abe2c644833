// Stand-in for the product core: what the customer updates service fetched for this instance.
package org.talleto.customer.updates;

import lombok.Data;

@Data
public class CustomerUpdatesModel {
    private UsageUpdateModel usage;
}
