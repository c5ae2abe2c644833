/*
 * Reports the quick start state of one repository as three flags: authenticated, published and
 * downloaded. The repository key is the request model. A blank key, or a repository with no status
 * from the onboarding add-on, ends the request with an error instead of a model.
 */
package org.talleto.ui.rest.service.onboarding;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.talleto.addon.AddonsManager;
import org.talleto.addon.onboarding.OnBoardingAddon;
import org.talleto.addon.onboarding.OnBoardingStatus;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.onboarding.OnBoardingResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * How far the quick start session of a repository got. A repository without a session answers 404.
 */
@Component
public class QuickstartStatusService implements RestService<String> {

    /**
     * The onboarding add-on is fetched from this manager on each request rather than kept in a
     * field.
     */
    @Autowired
    private AddonsManager addonsManager;

    @Override
    public void execute(ArtifactoryRestRequest<String> request, RestResponse response) {
        String repoKey = request.getImodel();
        // Null, empty and whitespace-only keys are all refused before the add-on is asked.
        if (StringUtils.isBlank(repoKey)) {
            response.error("Repository key is required");
            return;
        }
        OnBoardingStatus status = addonsManager.addonByType(OnBoardingAddon.class).getOnBoardingStatus(repoKey);
        if (status == null) {
            // Sets 404 along with the message; the blank-key error above sets no response code
            // here.
            response.responseCode(HttpStatus.SC_NOT_FOUND).error("No quick start session for repository '" + repoKey + "'");
            return;
        }
        response.iModel(OnBoardingResponse.builder()
                .isAuthenticated(status.authenticated())
                .isPublished(status.published())
                .isDownloaded(status.downloaded())
                .build());
    }
}
