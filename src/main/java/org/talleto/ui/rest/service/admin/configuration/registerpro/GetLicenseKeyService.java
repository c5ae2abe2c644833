/*
 * Answers the installed license key as a ProLicense model, read from the license service on each
 * call.
 */
package org.talleto.ui.rest.service.admin.configuration.registerpro;

import lombok.RequiredArgsConstructor;

import org.talleto.api.license.LicenseService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.configuration.registerpro.ProLicense;
import org.springframework.stereotype.Component;

/**
 * The installed license; without one, only {@code installed=false}.
 */
@Component
@RequiredArgsConstructor
public class GetLicenseKeyService implements RestService {
    private final LicenseService licenseService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        ProLicense license = new ProLicense();
        String key = licenseService.getInstalledLicenseKey();
        license.setKey(key);
        // Installed comes only from the key being non-null; nothing else about the license is
        // checked or set.
        license.setInstalled(key != null);
        response.iModel(license);
    }
}
