/*
 * Records whether a key was present, installs the posted key through the license service, then
 * answers a change model built from that earlier check and the type the request carried.
 */
package org.talleto.ui.rest.service.admin.configuration.registerpro;

import lombok.RequiredArgsConstructor;

import org.apache.http.HttpStatus;
import org.talleto.api.license.LicenseService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.configuration.licenses.LicenseChangeModel;
import org.talleto.ui.rest.model.admin.configuration.registerpro.ProLicense;
import org.springframework.stereotype.Component;

/**
 * Installs the license key sent, once the license server accepts it; a refusal answers 400 with its
 * reason.
 */
@Component
@RequiredArgsConstructor
public class UpdateLicenseKeyService implements RestService<ProLicense> {
    private final LicenseService licenseService;

    @Override
    public void execute(ArtifactoryRestRequest<ProLicense> request, RestResponse response) {
        ProLicense license = request.getImodel();
        // Must be read before installing: afterwards the new key would be found, and a first
        // install would be reported as an update.
        boolean hadLicense = licenseService.getInstalledLicenseKey() != null;
        try {
            // A missing request model passes a null key on to the license service rather than
            // stopping here.
            licenseService.installLicense(license == null ? null : license.getKey());
        } catch (IllegalArgumentException e) {
            response.error(e.getMessage()).responseCode(HttpStatus.SC_BAD_REQUEST);
            return;
        }
        // The type comes from the request model, not from the installed license.
        String type = license.getType();
        response.iModel(hadLicense ? LicenseChangeModel.updated(type) : LicenseChangeModel.created(type));
    }
}
