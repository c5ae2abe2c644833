// Stand-in for the product core: what the Hugging Face layout converter and restore find in the store.
package org.talleto.addon.huggingfaceml;

import org.talleto.api.repo.RepositoryService;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;

final class HuggingFaceLayouts {

    private HuggingFaceLayouts() {
    }

    /**
     * The store keeps every file where it was put: it holds no second layout, so there is never anything to move.
     * The answer says so with the number of files the repository holds.
     */
    static String nothingToDo(RepositoryService repositoryService, String repoKey, String operation) {
        return "Nothing to " + operation + ": the " + countFiles(repositoryService, RepoPathFactory.create(repoKey, ""))
                + " files of repository " + repoKey + " are in the only layout this store keeps";
    }

    private static long countFiles(RepositoryService repositoryService, RepoPath folder) {
        return repositoryService.getChildrenStream(folder)
                .mapToLong(item -> item.isFolder() ? countFiles(repositoryService, item.getRepoPath()) : 1).sum();
    }
}
