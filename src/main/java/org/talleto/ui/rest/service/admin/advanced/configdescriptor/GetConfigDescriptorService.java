/*
 * Answers a request with the stored configuration XML; no request parameters are read.
 */
package org.talleto.ui.rest.service.admin.advanced.configdescriptor;

import lombok.RequiredArgsConstructor;

import org.talleto.api.config.CentralConfigService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.advanced.configdescriptor.ConfigDescriptorModel;
import org.springframework.stereotype.Component;

/**
 * The whole central configuration as XML, as it is stored.
 */
@Component
@RequiredArgsConstructor
public class GetConfigDescriptorService implements RestService {
    private final CentralConfigService centralConfigService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // The XML string is wrapped unchanged in the model and set as the response body.
        response.iModel(new ConfigDescriptorModel(centralConfigService.getConfigXml()));
    }
}
