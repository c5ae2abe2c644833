// Stand-in for the product core: lists remote caches and virtual members from the store.
package org.talleto.api.repo;

import org.springframework.stereotype.Component;
import org.talleto.api.repo.exception.FolderExpectedException;
import org.talleto.api.security.AuthorizationService;
import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.descriptor.repo.RepoDescriptor;
import org.talleto.fs.FileInfo;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.talleto.repo.virtual.VirtualRepo;
import org.talleto.repo.service.InternalRepositoryService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

@Component
public class RepositoryBrowsingServiceImpl implements RepositoryBrowsingService {
    private final InternalRepositoryService repositoryService;
    private final AuthorizationService authorizationService;

    public RepositoryBrowsingServiceImpl(InternalRepositoryService repositoryService,
            AuthorizationService authorizationService) {
        this.repositoryService = repositoryService;
        this.authorizationService = authorizationService;
    }

    @Override
    public List<BaseBrowsableItem> getRemoteRepoBrowsableChildren(BrowsableItemCriteria criteria) {
        return getRemoteRepoBrowsableChildren(criteria, false, new RootNodesFilterResult());
    }

    @Override
    public List<BaseBrowsableItem> getVirtualRepoBrowsableChildren(BrowsableItemCriteria criteria) {
        return getVirtualRepoBrowsableChildren(criteria, false, new RootNodesFilterResult());
    }

    @Override
    public List<BaseBrowsableItem> getLocalRepoBrowsableChildren(BrowsableItemCriteria criteria, boolean updateFlag,
            RootNodesFilterResult filterResult) {
        RepoPath path = criteria.getRepoPath();
        if (!repositoryService.getItemInfo(path).isFolder()) {
            throw new FolderExpectedException("Not a folder: " + path);
        }
        return children(path.getRepoKey(), path, criteria, null, updateFlag, filterResult);
    }

    @Override
    public List<BaseBrowsableItem> getRemoteRepoBrowsableChildren(BrowsableItemCriteria criteria, boolean updateFlag,
            RootNodesFilterResult filterResult) {
        RepoPath path = criteria.getRepoPath();
        RemoteRepoDescriptor remote = repositoryService.remoteRepoDescriptorByKey(path.getRepoKey());
        return remote == null ? new ArrayList<>()
                : children(remote.getKey() + "-cache", path, criteria, null, updateFlag, filterResult);
    }

    @Override
    public List<BaseBrowsableItem> getVirtualRepoBrowsableChildren(BrowsableItemCriteria criteria, boolean updateFlag,
            RootNodesFilterResult filterResult) {
        RepoPath path = criteria.getRepoPath();
        VirtualRepo virtual = repositoryService.virtualRepositoryByKey(path.getRepoKey());
        Map<String, BaseBrowsableItem> byName = new LinkedHashMap<>();
        if (virtual != null) {
            for (RepoDescriptor member : virtual.getResolvedRealRepoDescriptors()) {
                String key = member instanceof RemoteRepoDescriptor ? member.getKey() + "-cache" : member.getKey();
                children(key, path, criteria, virtual, updateFlag, filterResult)
                        .forEach(i -> byName.putIfAbsent(i.getName(), i));
            }
        }
        return new ArrayList<>(byName.values());
    }

    @Override
    public Stream<? extends BaseBrowsableItem> getLocalRepoBrowsableChildrenStream(BrowsableItemCriteria criteria,
            boolean updateFlag, RootNodesFilterResult filterResult) {
        return getLocalRepoBrowsableChildren(criteria, updateFlag, filterResult).stream();
    }

    @Override
    public Stream<? extends BaseBrowsableItem> getRemoteRepoBrowsableChildrenStream(BrowsableItemCriteria criteria,
            boolean updateFlag, RootNodesFilterResult filterResult) {
        return getRemoteRepoBrowsableChildren(criteria, updateFlag, filterResult).stream();
    }

    @Override
    public Stream<? extends BaseBrowsableItem> getVirtualRepoBrowsableChildrenStream(BrowsableItemCriteria criteria,
            boolean updateFlag, RootNodesFilterResult filterResult) {
        return getVirtualRepoBrowsableChildren(criteria, updateFlag, filterResult).stream();
    }

    /**
     * The readable children of the path in this storage repository, named under the virtual repository if one
     * is given.
     */
    private List<BaseBrowsableItem> children(String storageKey, RepoPath path, BrowsableItemCriteria criteria,
            VirtualRepo virtual, boolean updateFlag, RootNodesFilterResult filterResult) {
        List<BaseBrowsableItem> items = new ArrayList<>();
        repositoryService.getChildrenStream(RepoPathFactory.create(storageKey, path.getPath(), true)).forEach(item -> {
            if (!authorizationService.canRead(item.getRepoPath())) {
                if (updateFlag) {
                    filterResult.setAllItemNodesCanRead(false);
                }
                return;
            }
            RepoPath itemPath = virtual == null ? item.getRepoPath()
                    : RepoPathFactory.create(virtual.getKey(), item.getRelPath(), item.isFolder());
            if ((criteria.isIncludeChecksums() || !isChecksum(item.getName())) && (virtual == null || virtual.accepts(itemPath))) {
                long size = item instanceof FileInfo file ? file.getSize() : -1;
                items.add(new BaseBrowsableItem(item.getName(), item.isFolder(), item.getLastModified(), size, itemPath));
            }
        });
        return items;
    }

    private static boolean isChecksum(String name) {
        return name.endsWith(".sha1") || name.endsWith(".md5") || name.endsWith(".sha256") || name.endsWith(".sha512");
    }
}
