// Stand-in for the product core: the AQL comparators ("$eq", "$match" with * and ? wildcards).
package org.talleto.aql.model;

import java.util.regex.Pattern;

public enum AqlComparatorEnum {
    equals("$eq"), matches("$match");

    private final String signature;

    AqlComparatorEnum(String signature) {
        this.signature = signature;
    }

    public String signature() {
        return signature;
    }

    /** Whether the stored value satisfies this comparison with the given value. */
    public boolean test(String stored, String value) {
        if (stored == null || value == null) {
            return false;
        }
        if (this == equals) {
            return stored.equals(value);
        }
        String regex = Pattern.quote(value).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
        return stored.matches(regex);
    }
}
