/*
 * Template for repository layout operations. Execute takes the repository key from the request
 * model, runs the existence and type checks, and takes a cluster-wide lock for that key under a
 * guard the subclass names. It then runs the subclass's work and sends the work's text as an info
 * answer. Subclasses supply the key extraction, the work, the operation name used in messages and
 * the guard name; they reach the repository and security services through the protected fields.
 */
package org.talleto.ui.rest.service.artifacts.browse.treebrowser.actions;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.http.HttpStatus;
import org.jfrog.common.concurrency.ConflictGuard;
import org.talleto.addon.AddonsManager;
import org.talleto.addon.ha.HaCommonAddon;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.SecurityService;
import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoDetailsType;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;

/**
 * Shared flow of the Hugging Face ML layout migration and restore: the repository must exist and be
 * a local or federated one without active members, and only one run per repository and operation
 * may hold the cluster guard at a time. The subclass does the work and its summary is the answer.
 */
@Slf4j
public abstract class HFBaseLayoutService<T> implements RestService<T> {

    /**
     * Passed to the type validator as the only repository kinds this flow accepts.
     */
    private static final Set<RepoDetailsType> SUPPORTED_TYPES = Set.of(RepoDetailsType.LOCAL, RepoDetailsType.FEDERATED);

    protected final RepositoryService repositoryService;
    protected final SecurityService securityService;
    private final AddonsManager addonsManager;

    protected HFBaseLayoutService(RepositoryService repositoryService, SecurityService securityService,
            AddonsManager addonsManager) {
        this.repositoryService = repositoryService;
        this.securityService = securityService;
        this.addonsManager = addonsManager;
    }

    @Override
    public void execute(ArtifactoryRestRequest<T> request, RestResponse response) {
        String repoKey = extractRepoKey(request.getImodel());
        RepoConfig repoConfig = repositoryService.getRepoConfigByKey(repoKey);
        if (repoConfig == null) {
            response.error("Repository " + repoKey + " does not exist").responseCode(HttpStatus.SC_NOT_FOUND);
            return;
        }
        // The validator writes its own error; only the code is set here.
        if (!HFRepositoryTypeValidator.validateRepository(repoConfig, SUPPORTED_TYPES, getOperationName(),
                repositoryService, response).valid()) {
            response.responseCode(HttpStatus.SC_BAD_REQUEST);
            return;
        }
        HaCommonAddon haAddon = addonsManager.addonByType(HaCommonAddon.class);
        // The guard is looked up by the subclass's guard name and locked per repository key, so
        // different repositories can run at once.
        ConflictGuard guard = haAddon.<String>getConflictsGuard(getGuardName()).getLock(repoKey);
        try {
            // A zero wait makes a second request for the same key fail at once with 409 instead of
            // queueing.
            if (!guard.tryToLock(0, TimeUnit.SECONDS)) {
                response.error("A layout " + getOperationName() + " of " + repoKey + " is already running")
                        .responseCode(HttpStatus.SC_CONFLICT);
                return;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared, before answering 500.
            Thread.currentThread().interrupt();
            response.error("Interrupted").responseCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
            return;
        }
        // Everything from here on holds the lock, which the finally block releases; each earlier
        // return leaves before the lock is taken, so unlock never runs without it.
        try {
            response.info(performMigrationOrRestore(repoKey));
        } catch (Exception e) {
            log.error("Layout {} of {} failed", getOperationName(), repoKey, e);
            response.error("Layout " + getOperationName() + " of " + repoKey + " failed: " + e.getMessage())
                    .responseCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
        } finally {
            guard.unlock();
        }
    }

    protected abstract String extractRepoKey(T model);

    /**
     * Returns the text sent as the info message on success.
     */
    protected abstract String performMigrationOrRestore(String repoKey) throws Exception;

    protected abstract String getOperationName();

    protected abstract String getGuardName();
}
