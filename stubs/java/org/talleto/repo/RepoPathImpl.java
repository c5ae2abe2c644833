// Stand-in for the product core: the value implementation of RepoPath.
package org.talleto.repo;

import java.util.Objects;

public final class RepoPathImpl implements RepoPath {
    private final String repoKey;
    private final String path;
    private final boolean folder;

    public RepoPathImpl(String repoKey, String path, boolean folder) {
        this.repoKey = repoKey;
        this.path = normalize(path);
        this.folder = folder || this.path.isEmpty();
    }

    public RepoPathImpl(String repoKey, String path) {
        this(repoKey, path, false);
    }

    static String normalize(String path) {
        String p = path == null ? "" : path.replace('\\', '/').replaceAll("/+", "/");
        p = p.startsWith("/") ? p.substring(1) : p;
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    @Override
    public String getRepoKey() {
        return repoKey;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public RepoPath getParent() {
        return isRoot() ? null : new RepoPathImpl(repoKey, path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "", true);
    }

    @Override
    public boolean isRoot() {
        return path.isEmpty();
    }

    @Override
    public boolean isFolder() {
        return folder;
    }

    @Override
    public boolean isFile() {
        return !folder;
    }

    @Override
    public String toPath() {
        return path.isEmpty() ? repoKey + "/" : repoKey + "/" + path;
    }

    @Override
    public String getId() {
        return repoKey + REPO_PATH_SEP + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RepoPath other && Objects.equals(repoKey, other.getRepoKey()) && path.equals(other.getPath());
    }

    @Override
    public int hashCode() {
        return Objects.hash(repoKey, path);
    }

    @Override
    public String toString() {
        return getId();
    }
}
