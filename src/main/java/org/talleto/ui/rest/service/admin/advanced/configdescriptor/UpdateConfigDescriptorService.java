/*
 * Checks that XML was sent before handing it to the central config service. It turns that
 * service's IllegalArgumentException into a 400 error message, while a successful call answers
 * with an info message.
 */
package org.talleto.ui.rest.service.admin.advanced.configdescriptor;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.talleto.api.config.CentralConfigService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.advanced.configdescriptor.ConfigDescriptorModel;
import org.springframework.stereotype.Component;

/**
 * Replaces the central configuration with the XML sent and reloads it. XML that is not a
 * configuration answers 400 and leaves the current one in place.
 */
@Component
@RequiredArgsConstructor
public class UpdateConfigDescriptorService implements RestService<ConfigDescriptorModel> {
    private final CentralConfigService centralConfigService;

    @Override
    public void execute(ArtifactoryRestRequest<ConfigDescriptorModel> request, RestResponse response) {
        ConfigDescriptorModel model = request.getImodel();
        // Whitespace-only XML such as "   " is refused here, before the central config service is
        // touched.
        if (model == null || StringUtils.isBlank(model.getConfigXml())) {
            response.error("No configuration XML was given").responseCode(HttpStatus.SC_BAD_REQUEST);
            return;
        }
        try {
            // Only IllegalArgumentException is caught; any other exception from setConfigXml is
            // not handled here.
            centralConfigService.setConfigXml(model.getConfigXml());
            response.info("Reloaded the configuration successfully");
        } catch (IllegalArgumentException e) {
            response.error(e.getMessage()).responseCode(HttpStatus.SC_BAD_REQUEST);
        }
    }
}
