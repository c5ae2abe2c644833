// Stand-in for the product core: the cluster (HA) addon.
package org.talleto.addon.ha;

import java.util.List;

import org.jfrog.common.concurrency.ConflictsGuard;

public interface HaCommonAddon {

    /** The guard of this name, shared by everyone who asks for it. */
    <T> ConflictsGuard<T> getConflictsGuard(String name);

    /** The import directory listings of the other cluster nodes. */
    <T> List<T> propagateBrowseImportDirectory(Class<T> responseType);
}
