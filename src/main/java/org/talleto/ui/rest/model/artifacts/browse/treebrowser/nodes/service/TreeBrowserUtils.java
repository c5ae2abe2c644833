/*
 * Static helpers that turn repository items into tree-browser nodes and decide whether a virtual
 * repository shows a path. StreamArtifactsServiceImpl uses getChildItem for local items and
 * buildRemoteItem followed by getRemoteChildItem for live remote listings. It uses
 * createRemoteFolderNode for cached folders, and virtualRepoAccepts followed by buildVirtualItem
 * for virtual views. None of the helpers keep state between calls.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.service;

import jakarta.annotation.Nonnull;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.repo.BaseBrowsableItem;
import org.talleto.api.repo.RemoteBrowsableItem;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.fs.FolderInfo;
import org.talleto.fs.ItemInfo;
import org.talleto.mime.MavenNaming;
import org.talleto.mime.MimeType;
import org.talleto.mime.NamingUtils;
import org.talleto.model.VirtualRepoConfig;
import org.talleto.repo.ArtifactoryStandardUrlResolver;
import org.talleto.repo.InternalRepoPathFactory;
import org.talleto.repo.RemoteRepo;
import org.talleto.repo.RepoPath;
import org.talleto.repo.remote.browse.RemoteItem;
import org.talleto.repo.virtual.VirtualRepo;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.BaseNode;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.FileNode;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.FolderNode;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.VirtualRemoteFileNode;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.VirtualRemoteFolderNode;
import org.jfrog.client.util.PathUtils;

@Slf4j
@UtilityClass
public final class TreeBrowserUtils {

    /**
     * Mutates the given node first, setting its path to "virtualKey:path" and its repo key to the
     * virtual key. A file node from "libs-local" at "org/foo/a.jar" under virtual "libs" gets path
     * "libs:org/foo/a.jar" and is wrapped as a virtual file node. A folder gets a new folder node
     * whose repo path is in the virtual repository.
     */
    @Nonnull
    public static BaseNode buildVirtualItem(BaseNode node, String virtualRepoKey) {
        String path = node.getRepoPath().getPath();
        node.setPath(virtualRepoKey + ":" + path);
        node.setRepoKey(virtualRepoKey);
        if (!node.isFolder()) {
            VirtualRemoteFileNode virtualNode = new VirtualRemoteFileNode(node, node.getText(), "virtual", node.getRepoPkgType(), false);
            virtualNode.setRepoKey(virtualRepoKey);
            return virtualNode;
        }
        RepoPath virtualRepoPath = InternalRepoPathFactory.create(virtualRepoKey, path, true);
        VirtualRemoteFolderNode virtualFolder = new VirtualRemoteFolderNode(virtualRepoPath, isCached(node), node.getText(), "virtual");
        virtualFolder.setRepoKey(virtualRepoKey);
        return virtualFolder;
    }

    /**
     * A virtual/remote folder node counts as cached if it is local or cached, and any other node
     * only if it is local.
     */
    private static boolean isCached(BaseNode node) {
        if (node instanceof VirtualRemoteFolderNode virtualRemoteFolderNode) {
            return virtualRemoteFolderNode.isLocal() || virtualRemoteFolderNode.isCached();
        }
        return node.isLocal();
    }

    /**
     * The node's path is the item URL with the remote base prefix removed, and its key comes from
     * the remote repository's repo path. StringUtils.removeStart leaves the URL unchanged when the
     * prefix does not match.
     */
    @Nonnull
    public static RemoteBrowsableItem buildRemoteItem(RemoteItem remoteItem, RemoteRepo<?, ?> remoteRepo, String relativePath) {
        RepoPath repoPath = remoteRepo.getRepoPath(relativePath);
        String path = StringUtils.removeStart(remoteItem.getUrl(), removeBaseUrl(remoteRepo.getUrl()));
        RepoPath remoteRepoPath = InternalRepoPathFactory.create(repoPath.getRepoKey(), path, remoteItem.isDirectory());
        RemoteBrowsableItem browsableItem = new RemoteBrowsableItem(remoteItem, remoteRepoPath);
        // The effective URL is copied only when the remote item reports one.
        if (remoteItem.getEffectiveUrl() != null) {
            log.debug("Remote Browsable item effective URL: '{}'", remoteItem.getEffectiveUrl());
            browsableItem.setEffectiveUrl(remoteItem.getEffectiveUrl());
        }
        return browsableItem;
    }

    @Nonnull
    public static String removeBaseUrl(String originalUrl) {
        String remoteUrl = PathUtils.trimTrailingSlashes(originalUrl);
        ArtifactoryStandardUrlResolver artifactoryStandardUrlResolver =
                new ArtifactoryStandardUrlResolver(remoteUrl);
        StringBuilder baseUrlBuilder = new StringBuilder(artifactoryStandardUrlResolver.getBaseUrl())
                .append("/").append(artifactoryStandardUrlResolver.getRepoKey());
        if (!remoteUrl.endsWith("/")) {
            baseUrlBuilder.append("/");
        }
        return baseUrlBuilder.toString();
    }

    public static boolean virtualRepoAccepts(VirtualRepo virtualRepo, RepoPath repoPath) {
        String path = repoPath.getPath();
        // Folders get a trailing slash before the maven index check
        if (repoPath.isFolder()) {
            path += "/";
        }

        // The repository's own acceptance is checked before the Maven index rule.
        if (!virtualRepo.accepts(repoPath)) {
            log.debug("Virtual repo '{}' did not accept path '{}'", virtualRepo, repoPath);
            return false;
        }

        // Maven index paths are hidden in maven group virtual repos
        if ((path.contains(".index") || MavenNaming.isIndex(path)) && ((VirtualRepoConfig) virtualRepo.getRepoConfig()).getPackageType().isMavenGroup()) {
            log.debug("Path '{}' is not an index", path);
            return false;
        }
        return true;
    }

    /**
     * Create a child item (folder or file)
     */
    @Nonnull
    public static BaseNode getChildItem(ItemInfo itemInfo, String relativePath, String repoType, String repoPkgType, RepoPath repoPath) {
        BaseNode child;
        // Folder items are cast to FolderInfo. Files take their archive flag from the mime type of
        // the given relative path.
        if (itemInfo.isFolder()) {
            child = new FolderNode((FolderInfo) itemInfo, itemInfo.getName(), repoType);
        } else {
            MimeType mimeType = NamingUtils.getMimeType(relativePath);
            child = new FileNode(repoPath, itemInfo.getName(), repoType,
                    RepoType.fromType(repoPkgType), mimeType.isArchive());
        }
        return child;
    }

    /**
     * Folders become nodes only for repo type "virtual" or "remote", and any other type yields
     * null for a folder. Files always become virtual/remote file nodes.
     */
    public static BaseNode getRemoteChildItem(BaseBrowsableItem pathItem, String repoType, String repoPkgType) {
        BaseNode child = null;
        if (pathItem.isFolder()) {
            if (repoType.equals("virtual")) {
                child = createVirtualFolderNode(pathItem, repoType);
            } else if (repoType.equals("remote")) {
                child = createRemoteFolderNode(pathItem, repoType);
            }
        } else {
            MimeType mimeType = NamingUtils.getMimeType(pathItem.getRelativePath());
            child = new VirtualRemoteFileNode(pathItem, pathItem.getName(), repoType, RepoType.fromType(repoPkgType), mimeType.isArchive());
        }
        return child;
    }

    @Nonnull
    public static BaseNode createVirtualFolderNode(BaseBrowsableItem pathItem, String repoType) {
        return new VirtualRemoteFolderNode(pathItem.getRepoPath(), pathItem, pathItem.getName(), repoType);
    }

    @Nonnull
    public static BaseNode createRemoteFolderNode(BaseBrowsableItem pathItem, String repoType) {
        // Removing a "-cache" suffix points the folder at the remote repository, so
        // "jcenter-cache" becomes "jcenter". Keys without the suffix are unchanged.
        String repoKey = StringUtils.removeEnd(pathItem.getRepoKey(), "-cache");
        RepoPath repositoryPath = InternalRepoPathFactory.create(repoKey, pathItem.getRepoPath().getPath(), true);
        return new VirtualRemoteFolderNode(repositoryPath, pathItem, pathItem.getName(), repoType);
    }
    /**
     * Same key mapping as above for stored items, but the node is always flagged as cached.
     */
    @Nonnull
    public static BaseNode createRemoteFolderNode(ItemInfo itemInfo, String repoType) {
        String repoKey = StringUtils.removeEnd(itemInfo.getRepoKey(), "-cache");
        RepoPath repositoryPath = InternalRepoPathFactory.create(repoKey, itemInfo.getRepoPath().getPath(), true);
        return new VirtualRemoteFolderNode(repositoryPath, true, itemInfo.getName(), repoType);
    }
}
