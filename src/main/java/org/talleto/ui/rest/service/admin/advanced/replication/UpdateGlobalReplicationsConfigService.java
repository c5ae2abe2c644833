/*
 * Copies both flags from the request onto a mutable copy of the central descriptor, then saves and
 * reloads it. Every call overwrites both flags.
 */
package org.talleto.ui.rest.service.admin.advanced.replication;

import lombok.RequiredArgsConstructor;

import org.apache.http.HttpStatus;
import org.talleto.api.config.CentralConfigService;
import org.talleto.descriptor.config.MutableCentralConfigDescriptor;
import org.talleto.descriptor.replication.ReplicationsConfigDescriptor;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.replication.GlobalReplicationConfig;
import org.springframework.stereotype.Component;

/**
 * Stores the global replication switches in the central configuration.
 */
@Component
@RequiredArgsConstructor
public class UpdateGlobalReplicationsConfigService implements RestService<GlobalReplicationConfig> {
    private final CentralConfigService centralConfigService;

    @Override
    public void execute(ArtifactoryRestRequest<GlobalReplicationConfig> request, RestResponse response) {
        GlobalReplicationConfig model = request.getImodel();
        // A missing body is answered with 400 before any change is made to the descriptor.
        if (model == null) {
            response.error("No replication config was given").responseCode(HttpStatus.SC_BAD_REQUEST);
            return;
        }
        // The edit goes to the mutable descriptor, which takes effect only through the save below.
        MutableCentralConfigDescriptor descriptor = centralConfigService.getMutableDescriptor();
        ReplicationsConfigDescriptor config = descriptor.getReplicationsConfig();
        // The model's fields are primitive booleans, so a body sending only
        // {"blockPushReplications":true} also sets pull blocking to false.
        config.setBlockPushReplications(model.isBlockPushReplications());
        config.setBlockPullReplications(model.isBlockPullReplications());
        // Saving and reloading in one call applies the new flags to the running server.
        centralConfigService.saveEditedDescriptorAndReload(descriptor);
        response.info("Global replication config updated successfully");
    }
}
