// Stand-in for the product core: one usage figure of the customer updates (status, used, limit).
package org.talleto.customer.updates;

import lombok.Data;

@Data
public class UsageUpdateItem {
    private String status;
    private double used;
    private double limit;
}
