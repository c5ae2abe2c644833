// Stand-in for the product core: the cluster addon of this node, whose guards are local locks.
package org.talleto.addon.ha;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jfrog.common.concurrency.ConflictsGuard;
import org.springframework.stereotype.Component;

@Component
public class HaCommonAddonImpl implements HaCommonAddon {
    private final Map<String, ConflictsGuard<?>> guards = new ConcurrentHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> ConflictsGuard<T> getConflictsGuard(String name) {
        return (ConflictsGuard<T>) guards.computeIfAbsent(name, n -> new ConflictsGuard<>());
    }

    /** Other nodes' import directories are not asked for, so there are no other listings. */
    @Override
    public <T> List<T> propagateBrowseImportDirectory(Class<T> responseType) {
        return List.of();
    }
}
