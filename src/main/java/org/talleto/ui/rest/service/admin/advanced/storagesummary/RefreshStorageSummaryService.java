/*
 * Starts a storage summary recalculation and replies at once. The calculation runs asynchronously
 * inside StorageService, so the response reports only that the job was scheduled, not that it
 * finished.
 */
package org.talleto.ui.rest.service.admin.advanced.storagesummary;

import org.apache.http.HttpStatus;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.storage.StorageService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Service to refresh storage summary
 *
 *
 */
@Component
public class RefreshStorageSummaryService implements RestService {

    @Autowired
    private StorageService storageService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // Returns without waiting, so any failure in the calculation does not reach this response.
        storageService.calculateStorageSummaryAsync();
        // Status 202 Accepted, paired with an info message, tells the client the work was queued
        // rather than completed.
        response.responseCode(HttpStatus.SC_ACCEPTED)
                .info("Calculating storage summary scheduled to run successfully");

    }
}
