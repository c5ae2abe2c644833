// Stand-in for the product core: the cluster (HA) addon.
package org.talleto.addon.ha;

import org.jfrog.common.concurrency.ConflictsGuard;

public interface HaCommonAddon {

    /** The guard of this name, shared by everyone who asks for it. */
    <T> ConflictsGuard<T> getConflictsGuard(String name);
}
