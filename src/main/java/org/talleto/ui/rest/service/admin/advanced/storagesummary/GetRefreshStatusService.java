/*
 * Reports whether a storage summary refresh appears to be running. It looks up a named lock
 * through the HA common addon's conflict guard and wraps that lock's locked state in a
 * RefreshStatusIModel. It only inspects the lock and never acquires or releases it.
 */
package org.talleto.ui.rest.service.admin.advanced.storagesummary;

import org.talleto.addon.AddonsManager;
import org.talleto.addon.ha.HaCommonAddon;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.storage.RefreshStatusIModel;
import org.jfrog.common.concurrency.ConflictGuard;
import org.jfrog.common.concurrency.ConflictsGuard;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Service to return a storage summary refresh status
 *
 */
@Component
public class GetRefreshStatusService implements RestService {

    /**
     * Gives access to the HA common addon that supplies the conflict guards.
     */
    @Autowired
    private AddonsManager addonsManager;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // The guard name "storageSummaryMap" must match the name used wherever the refresh takes
        // this lock, or the status read here will not reflect it.
        ConflictsGuard<Object> conflictsGuard = addonsManager.addonByType(HaCommonAddon.class)
                .getConflictsGuard("storageSummaryMap");
        // Selects the lock keyed "reposStorageSummary" within that guard.
        ConflictGuard lock = conflictsGuard.getLock("reposStorageSummary");
        // Takes a snapshot: the state can change right after this read.
        RefreshStatusIModel refreshStatusModel = new RefreshStatusIModel(lock.isLocked());
        // The model becomes the response body; no status code is set here.
        response.iModel(refreshStatusModel);
    }
}
