// Stand-in for the product core: listings of remote (their cache, no network) and virtual repositories.
package org.talleto.api.repo;

import java.util.List;
import java.util.stream.Stream;

public interface RepositoryBrowsingService {

    /** A mutable list of the readable cached children of the remote path. */
    List<BaseBrowsableItem> getRemoteRepoBrowsableChildren(BrowsableItemCriteria criteria);

    /** A mutable list of the readable children of the path in the virtual's members, the first of each name. */
    List<BaseBrowsableItem> getVirtualRepoBrowsableChildren(BrowsableItemCriteria criteria);

    /**
     * The readable children of a local, federated or cache path, as a mutable list. When updateFlag, a
     * child left out for lack of read permission clears filterResult's allItemNodesCanRead. Throws
     * ItemNotFoundRuntimeException for a missing path and FolderExpectedException for a file.
     */
    List<BaseBrowsableItem> getLocalRepoBrowsableChildren(BrowsableItemCriteria criteria, boolean updateFlag,
            RootNodesFilterResult filterResult);

    List<BaseBrowsableItem> getRemoteRepoBrowsableChildren(BrowsableItemCriteria criteria, boolean updateFlag,
            RootNodesFilterResult filterResult);

    List<BaseBrowsableItem> getVirtualRepoBrowsableChildren(BrowsableItemCriteria criteria, boolean updateFlag,
            RootNodesFilterResult filterResult);

    Stream<? extends BaseBrowsableItem> getLocalRepoBrowsableChildrenStream(BrowsableItemCriteria criteria,
            boolean updateFlag, RootNodesFilterResult filterResult);

    Stream<? extends BaseBrowsableItem> getRemoteRepoBrowsableChildrenStream(BrowsableItemCriteria criteria,
            boolean updateFlag, RootNodesFilterResult filterResult);

    Stream<? extends BaseBrowsableItem> getVirtualRepoBrowsableChildrenStream(BrowsableItemCriteria criteria,
            boolean updateFlag, RootNodesFilterResult filterResult);
}
