// Stand-in for the product core: the maker's library: named locks that keep conflicting work from running at once.
package org.jfrog.common.concurrency;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConflictsGuard<K> {
    private final Map<K, ConflictGuard> locks = new ConcurrentHashMap<>();

    /** The lock of this key, made on first use. */
    public ConflictGuard getLock(K key) {
        return locks.computeIfAbsent(key, k -> new ConflictGuard());
    }
}
