/*
 * Answers whether the onboarding add-on's quick start supports one repository key, read from the
 * request body, after refusing a blank key.
 */
package org.talleto.ui.rest.service.onboarding;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talleto.addon.AddonsManager;
import org.talleto.addon.onboarding.OnBoardingAddon;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.onboarding.SupportedResponseModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Whether quick start supports one repository, in the same shape as the batch answer.
 */
@Component
public class QuickstartSupportedService implements RestService<String> {

    @Autowired
    private AddonsManager addonsManager;

    @Override
    public void execute(ArtifactoryRestRequest<String> request, RestResponse response) {
        String repoKey = request.getImodel();
        // A null, empty or whitespace-only key gets an error, and the add-on is never asked.
        if (StringUtils.isBlank(repoKey)) {
            response.error("Repository key is required");
            return;
        }
        boolean supported = addonsManager.addonByType(OnBoardingAddon.class).isSupported(repoKey);
        // The answer is a one-entry map, e.g. {"libs": true}; Map.of would reject a null key,
        // which the check above rules out.
        response.iModel(new SupportedResponseModel(Map.of(repoKey, supported)));
    }
}
