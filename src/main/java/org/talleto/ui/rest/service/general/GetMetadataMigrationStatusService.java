/*
 * Answers a REST request with whether a metadata migration is running. It asks the metadata event
 * service, wraps the boolean in a status model and writes that model to the response. Lombok's
 * RequiredArgsConstructor generates the constructor for the final field, and Spring uses it to
 * inject the service.
 */
package org.talleto.ui.rest.service.general;

import lombok.RequiredArgsConstructor;

import org.talleto.metadata.service.MetadataEventService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.general.MetadataMigrationStatusModel;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GetMetadataMigrationStatusService implements RestService {
    private final MetadataEventService metadataEventService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // Read fresh on every request; nothing in this class caches the flag.
        boolean migrating = metadataEventService.isMigrating();
        MetadataMigrationStatusModel metadataMigrationStatusModel = new MetadataMigrationStatusModel(migrating);
        response.iModel(metadataMigrationStatusModel);
    }
}
