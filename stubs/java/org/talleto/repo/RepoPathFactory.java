// Stand-in for the product core: builds RepoPaths.
package org.talleto.repo;

public final class RepoPathFactory {
    private RepoPathFactory() {
    }

    public static RepoPath create(String repoKey, String path) {
        return new RepoPathImpl(repoKey, path);
    }

    public static RepoPath create(String repoKey, String path, boolean folder) {
        return new RepoPathImpl(repoKey, path, folder);
    }

    /** From "repoKey/path" (or "repoKey:path"). */
    public static RepoPath create(String fullPath) {
        String p = RepoPathImpl.normalize(fullPath);
        int colon = p.indexOf(RepoPath.REPO_PATH_SEP);
        int slash = p.indexOf('/');
        int sep = colon >= 0 && (slash < 0 || colon < slash) ? colon : slash;
        return sep < 0 ? new RepoPathImpl(p, "") : new RepoPathImpl(p.substring(0, sep), p.substring(sep + 1));
    }
}
