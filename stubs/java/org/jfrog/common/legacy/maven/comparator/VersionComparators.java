// Stand-in for the product core: the maker's libraries: version comparators by name ("numeric" compares digit strings by value).
package org.jfrog.common.legacy.maven.comparator;

import java.math.BigInteger;

public final class VersionComparators {

    private VersionComparators() {
    }

    public static VersionComparator getVersionComparator(String name) {
        if (!"numeric".equals(name)) {
            throw new IllegalArgumentException("Unknown version comparator: " + name);
        }
        return (a, b) -> new BigInteger(a).compareTo(new BigInteger(b));
    }
}
