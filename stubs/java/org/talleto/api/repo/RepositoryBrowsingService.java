// Stand-in for the product core: listings of remote (their cache, no network) and virtual repositories.
package org.talleto.api.repo;

import java.util.List;

public interface RepositoryBrowsingService {

    /** A mutable list of the readable cached children of the remote path. */
    List<BaseBrowsableItem> getRemoteRepoBrowsableChildren(BrowsableItemCriteria criteria);

    /** A mutable list of the readable children of the path in the virtual's members, the first of each name. */
    List<BaseBrowsableItem> getVirtualRepoBrowsableChildren(BrowsableItemCriteria criteria);
}
