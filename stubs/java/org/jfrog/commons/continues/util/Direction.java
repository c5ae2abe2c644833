// Stand-in for the product core: the maker's paging library: the sort direction of a page.
package org.jfrog.commons.continues.util;

public enum Direction {
    ASC, DESC
}
