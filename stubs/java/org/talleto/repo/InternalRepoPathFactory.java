// Stand-in for the product core: builds RepoPaths (core-internal variant).
package org.talleto.repo;

public final class InternalRepoPathFactory {
    private InternalRepoPathFactory() {
    }

    public static RepoPath create(String repoKey, String path) {
        return new RepoPathImpl(repoKey, path);
    }

    public static RepoPath create(String repoKey, String path, boolean folder) {
        return new RepoPathImpl(repoKey, path, folder);
    }

    public static RepoPath create(String fullPath) {
        return RepoPathFactory.create(fullPath);
    }

    public static RepoPath repoRootPath(String repoKey) {
        return new RepoPathImpl(repoKey, "", true);
    }
}
