// Stand-in for the product core: the high-availability (cluster) addon.
package org.talleto.addon.ha;

import java.util.List;

public interface HaCommonAddon {

    /** The import directory listings of the other cluster nodes. */
    <T> List<T> propagateBrowseImportDirectory(Class<T> responseType);
}
