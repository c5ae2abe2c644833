/*
 * Refuses a missing or blank body, then passes the XML to the security store's import. An
 * IllegalArgumentException from the import becomes a 400 error message, and a successful import
 * answers with an info message.
 */
package org.talleto.ui.rest.service.admin.advanced.securitydescriptor;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.security.SecurityStore;
import org.talleto.ui.rest.model.admin.advanced.securitydescriptor.SecurityDescriptorModel;
import org.springframework.stereotype.Component;

/**
 * Replaces all security data with the XML sent. Unreadable XML answers 400 and changes nothing.
 */
@Component
@RequiredArgsConstructor
public class UpdateSecurityDescriptorService implements RestService<SecurityDescriptorModel> {
    private final SecurityStore securityStore;

    @Override
    public void execute(ArtifactoryRestRequest<SecurityDescriptorModel> request, RestResponse response) {
        SecurityDescriptorModel model = request.getImodel();
        // Whitespace-only XML is refused here, before the security store is touched.
        if (model == null || StringUtils.isBlank(model.getSecurityXml())) {
            response.error("No security XML was given").responseCode(HttpStatus.SC_BAD_REQUEST);
            return;
        }
        try {
            // Only IllegalArgumentException is mapped to 400; other exceptions from importXml are
            // not caught here.
            securityStore.importXml(model.getSecurityXml());
            response.info("Imported the security data successfully");
        } catch (IllegalArgumentException e) {
            response.error(e.getMessage()).responseCode(HttpStatus.SC_BAD_REQUEST);
        }
    }
}
