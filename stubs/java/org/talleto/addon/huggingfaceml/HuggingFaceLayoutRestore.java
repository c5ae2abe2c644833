// Stand-in for the product core: restores a Hugging Face ML repository's former layout (the store holds nothing to restore).
package org.talleto.addon.huggingfaceml;

import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.SecurityService;

public class HuggingFaceLayoutRestore {
    private final RepositoryService repositoryService;

    public HuggingFaceLayoutRestore(RepositoryService repositoryService, SecurityService securityService, boolean dryRun) {
        this.repositoryService = repositoryService;
    }

    public String restore(String repoKey) throws Exception {
        return HuggingFaceLayouts.nothingToDo(repositoryService, repoKey, "restore");
    }
}
