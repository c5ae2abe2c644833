// Stand-in for the product core: the properties of an item (a key may hold several values).
package org.talleto.md;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;

import java.util.Set;

public class Properties {
    private final SetMultimap<String, String> values = LinkedHashMultimap.create();

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** The values of the key; empty when it is not set. */
    public Set<String> get(String key) {
        return values.get(key);
    }

    /** The first value of the key, or null when it is not set. */
    public String getFirst(String key) {
        return values.get(key).stream().findFirst().orElse(null);
    }
}
