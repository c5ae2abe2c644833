/*
 * Starts the onboarding tutorial session by passing the request parameters to the onboarding
 * addon, then maps the outcome to an HTTP status. A missing body or a false result from the addon
 * gives 400. A thrown OnBoardingException gives its own status and message. Only a true result
 * gives 200.
 */
package org.talleto.ui.rest.service.onboarding;

import lombok.extern.slf4j.Slf4j;

import org.apache.http.HttpStatus;
import org.talleto.addon.AddonsManager;
import org.talleto.addon.onboarding.OnBoardingAddon;
import org.talleto.addon.onboarding.OnBoardingException;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.onboarding.OnBoardingParams;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class StartQuickstartSessionService implements RestService<OnBoardingParams> {

    private AddonsManager addonsManager;
    @Autowired
    public void setAddonsManager(AddonsManager addonsManager) {
        this.addonsManager = addonsManager;
    }

    @Override
    public void execute(ArtifactoryRestRequest<OnBoardingParams> request, RestResponse response) {
        OnBoardingParams params = request.getImodel();
        // A null model means no parameters were sent, so the addon is never called.
        if (params == null) {
            response.responseCode(HttpStatus.SC_BAD_REQUEST);
            return;
        }
        try {
            boolean isStarted = addonsManager.addonByType(OnBoardingAddon.class).
                    startOnBoardingTutorial(params.getRepoKey(), params.getDownloadPackageName(),
                            params.getDownloadVersion(), params.getUploadPackageName(), params.getUploadVersion());
            if (isStarted) {
                response.responseCode(HttpStatus.SC_OK);
                return;
            }
        } catch (OnBoardingException e) {
            // The exception carries its own status code, so the response reports the addon's
            // chosen failure status, with the exception message as the error text.
            response.responseCode(e.getStatus()).error(e.getMessage());
            return;
        }
        // Reached only when the addon returns false without throwing.
        response.responseCode(HttpStatus.SC_BAD_REQUEST);
    }
}
