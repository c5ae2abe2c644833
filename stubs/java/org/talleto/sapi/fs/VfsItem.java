// Stand-in for the product core: a stored item as read from the store (its nodes row and its properties).
package org.talleto.sapi.fs;

import java.util.List;
import java.util.Map;

import lombok.Value;

@Value
public class VfsItem<T> {
    T info;
    /** Property key to its values. */
    Map<String, List<String>> properties;
}
