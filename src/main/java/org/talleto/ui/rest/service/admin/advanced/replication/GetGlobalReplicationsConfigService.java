/*
 * Reads the two replication block flags from the current descriptor and returns them as a
 * GlobalReplicationConfig.
 */
package org.talleto.ui.rest.service.admin.advanced.replication;

import lombok.RequiredArgsConstructor;

import org.talleto.api.config.CentralConfigService;
import org.talleto.descriptor.replication.ReplicationsConfigDescriptor;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.replication.GlobalReplicationConfig;
import org.springframework.stereotype.Component;

/**
 * The global replication switches of the central configuration.
 */
@Component
@RequiredArgsConstructor
public class GetGlobalReplicationsConfigService implements RestService {
    private final CentralConfigService centralConfigService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // Reads the live descriptor without changing it; the flags are copied into a new model.
        ReplicationsConfigDescriptor config = centralConfigService.getDescriptor().getReplicationsConfig();
        response.iModel(new GlobalReplicationConfig(config.isBlockPushReplications(), config.isBlockPullReplications()));
    }
}
