/*
 * Migrates a Hugging Face ML repository to a new layout by plugging migration-specific pieces into
 * the HFBaseLayoutService template. It supplies the repository key taken from the MigrateRepo
 * model, the operation and guard names, and the conversion itself. Each conversion builds a fresh
 * HuggingFaceLayoutConverter and returns whatever string its convert method produces.
 */
package org.talleto.ui.rest.service.artifacts.browse.treebrowser.actions;

import com.google.common.annotations.VisibleForTesting;

import io.micrometer.core.instrument.MeterRegistry;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.talleto.addon.AddonsManager;
import org.talleto.addon.huggingfaceml.HuggingFaceLayoutConverter;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.SecurityService;
import org.talleto.aql.AqlService;
import org.talleto.rest.common.model.migrate.MigrateRepo;

/**
 * Service that migrates the layout of a Hugging Face ML repository
 * using {@link HuggingFaceLayoutConverter}.
 */
@Slf4j
public class MigrateHFRepositoryService extends HFBaseLayoutService<MigrateRepo> {

    private static final String HF_MIGRATE_GUARD = "hf_migrate_layout_guard";
    private final AqlService aqlService;
    private final MeterRegistry meterRegistry;

    /**
     * Argument order differs from the superclass constructor, which takes the security service
     * before the add-ons manager. The AQL service and meter registry are kept here because only
     * the converter uses them.
     */
    public MigrateHFRepositoryService(RepositoryService repositoryService,
            AqlService aqlService,
            AddonsManager addonsManager,
            SecurityService securityService,
            MeterRegistry meterRegistry) {
        super(repositoryService, securityService, addonsManager);
        this.aqlService = aqlService;
        this.meterRegistry = meterRegistry;
    }

    @Override
    protected String extractRepoKey(@NonNull MigrateRepo model) {
        return model.repoKey();
    }

    @Override
    protected String performMigrationOrRestore(String repoKey) {
        HuggingFaceLayoutConverter huggingFaceLayoutConverter = createHuggingFaceLayoutConverter();
        return huggingFaceLayoutConverter.convert(repoKey);
    }

    @Override
    protected String getOperationName() {
        return "migration";
    }

    @Override
    protected String getGuardName() {
        return HF_MIGRATE_GUARD;
    }

    /**
     * Package-private so tests can override it and return a stub converter; the repository and
     * security services come from the superclass.
     */
    @VisibleForTesting
    HuggingFaceLayoutConverter createHuggingFaceLayoutConverter() {
        return new HuggingFaceLayoutConverter(repositoryService, aqlService, securityService, meterRegistry, false);
    }
}
