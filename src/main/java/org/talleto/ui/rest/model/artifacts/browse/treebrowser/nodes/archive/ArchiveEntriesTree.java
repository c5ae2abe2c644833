/*
 * Reads an archive from a repository and turns its flat list of entry paths into a tree, returned
 * as one finished page. Read permission is checked before any content is fetched, and an archive
 * that cannot be read becomes a bad request. Each entry path is split on "/" and walked from a
 * nameless root, with missing folder nodes created along the way. Shared prefixes therefore share
 * nodes, and children keep the order in which their entries were first seen.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.archive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;

import org.jfrog.commons.continues.ContinueResult;
import org.talleto.api.context.ContextHelper;
import org.talleto.api.repo.RepositoryService;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.talleto.rest.common.model.RestModel;
import org.talleto.rest.exception.BadRequestException;
import org.talleto.rest.exception.ForbiddenException;
import org.talleto.util.ArchiveUtils;

/**
 * The entries of a stored archive (zip, jar, tgz...) as a tree: folders hold their entries as children.
 */
public class ArchiveEntriesTree {

    /**
     * The top-level entries of the archive at repoKey/path, each folder with its whole subtree, in one page.
     */
    public ContinueResult<? extends RestModel> buildChildren(String repoKey, String path) {
        RepoPath repoPath = RepoPathFactory.create(repoKey, path);
        RepositoryService repositoryService = ContextHelper.get().getRepositoryService();
        // Without read permission the request fails with Forbidden before any content is read.
        if (!ContextHelper.get().getAuthorizationService().canRead(repoPath)) {
            throw new ForbiddenException("No read permission on " + repoPath);
        }
        Map<String, byte[]> entries;
        try {
            entries = ArchiveUtils.entries(repoPath.getName(), repositoryService.getFileContent(repoPath));
        } catch (IOException e) {
            throw new BadRequestException("Not a readable archive: " + repoPath);
        }
        ArchiveEntryNode root = new ArchiveEntryNode("", "", true, 0);
        entries.forEach((entryPath, content) -> add(root, entryPath, content.length));
        // The nameless root itself is never returned; only its children are, with "-1" as the
        // continue state.
        return new ContinueResult<>("-1", new ArrayList<>(root.children.values()));
    }

    private static void add(ArchiveEntryNode root, String entryPath, long size) {
        // For example, a 12-byte entry "a/b/c.txt" yields folder a (path "a"), folder b (path
        // "a/b") and file c.txt (path "a/b/c.txt", size 12).
        String[] names = entryPath.split("/");
        ArchiveEntryNode parent = root;
        for (int i = 0; i < names.length; i++) {
            // Only the last name in a path is a file; folders get size 0.
            boolean folder = i < names.length - 1;
            String path = String.join("/", Arrays.copyOfRange(names, 0, i + 1));
            String name = names[i];
            // computeIfAbsent keeps the first node made for a name, so a later entry with the same
            // path does not replace that node or its size.
            parent = parent.children.computeIfAbsent(name, n -> new ArchiveEntryNode(n, path, folder, folder ? 0 : size));
        }
    }

    /**
     * One entry (file or folder) inside an archive.
     */
    @Getter
    public static class ArchiveEntryNode implements RestModel {
        private final String text;
        private final String path;
        private final boolean folder;
        private final long size;
        @Getter(AccessLevel.NONE)
        private final Map<String, ArchiveEntryNode> children = new LinkedHashMap<>();

        ArchiveEntryNode(String text, String path, boolean folder, long size) {
            this.text = text;
            this.path = path;
            this.folder = folder;
            this.size = size;
        }

        public String getType() {
            return "archiveEntry";
        }

        public List<ArchiveEntryNode> getChildren() {
            return new ArrayList<>(children.values());
        }
    }
}
