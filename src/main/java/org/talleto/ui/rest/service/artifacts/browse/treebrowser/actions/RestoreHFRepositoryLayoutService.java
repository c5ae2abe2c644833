/*
 * Restores a Hugging Face ML repository to its original layout through the HFBaseLayoutService
 * template. It supplies the key from the RestoreLayoutRepo model, the restore operation and guard
 * names, and the call into HuggingFaceLayoutRestore, whose result string is returned.
 */
package org.talleto.ui.rest.service.artifacts.browse.treebrowser.actions;

import com.google.common.annotations.VisibleForTesting;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.talleto.addon.AddonsManager;
import org.talleto.addon.huggingfaceml.HuggingFaceLayoutRestore;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.SecurityService;
import org.talleto.rest.common.model.restore.RestoreLayoutRepo;

/**
 * Service to restore HuggingFace ML repositories to their original layout
 * using {@link HuggingFaceLayoutRestore}.
 */
@Slf4j
public class RestoreHFRepositoryLayoutService extends HFBaseLayoutService<RestoreLayoutRepo> {

    private static final String HF_RESTORE_GUARD = "hf_restore_layout_guard";

    /**
     * Reorders arguments for the superclass, which expects the security service before the add-ons
     * manager.
     */
    public RestoreHFRepositoryLayoutService(RepositoryService repositoryService, AddonsManager addonsManager, SecurityService securityService) {
        super(repositoryService, securityService, addonsManager);
    }

    @Override
    protected String extractRepoKey(@NonNull RestoreLayoutRepo model) {
        return model.repoKey();
    }

    /**
     * Declares Exception so checked failures from restore pass up to the caller in the superclass;
     * a new restore helper is built on each call.
     */
    @Override
    protected String performMigrationOrRestore(String repoKey) throws Exception {
        HuggingFaceLayoutRestore huggingFaceLayoutRestore = createHuggingFaceLayoutRestore();
        return huggingFaceLayoutRestore.restore(repoKey);
    }

    @Override
    protected String getOperationName() {
        return "restore";
    }

    @Override
    protected String getGuardName() {
        return HF_RESTORE_GUARD;
    }

    @VisibleForTesting
    HuggingFaceLayoutRestore createHuggingFaceLayoutRestore() {
        return new HuggingFaceLayoutRestore(repositoryService, securityService, false);
    }
}
