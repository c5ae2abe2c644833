/*
 * Turns the trash can descriptor of the central configuration into the UI's disable-strategy model
 * on each call.
 */
package org.talleto.ui.rest.service.admin.configuration.trashcan;

import lombok.RequiredArgsConstructor;

import org.talleto.api.config.CentralConfigService;
import org.talleto.descriptor.trashcan.TrashcanConfigDescriptor;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.configuration.trashcan.TrashcanDisableStrategyModel;
import org.springframework.stereotype.Component;

/**
 * Reads the trash can setting of the central configuration.
 */
@Component
@RequiredArgsConstructor
public class GetDisableTrashcanStrategyService implements RestService {
    private final CentralConfigService centralConfigService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        TrashcanConfigDescriptor trashcan = centralConfigService.getDescriptor().getTrashcanConfig();
        // The model holds the inverse of enabled, so an enabled trash can is sent as not disabled,
        // alongside its retention period in days as stored.
        response.iModel(new TrashcanDisableStrategyModel(!trashcan.isEnabled(), trashcan.getRetentionPeriodDays()));
    }
}
