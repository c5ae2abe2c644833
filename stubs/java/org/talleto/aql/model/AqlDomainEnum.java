// Stand-in for the product core: the AQL domains a criterion or include can reach from items.
package org.talleto.aql.model;

public enum AqlDomainEnum {
    items, properties, statistics
}
