/*
 * Answers one map from repository key to a flag that says whether the onboarding add-on supports
 * that repository, covering every key in the request.
 */
package org.talleto.ui.rest.service.onboarding;

import java.util.Map;
import java.util.TreeMap;

import org.talleto.addon.AddonsManager;
import org.talleto.addon.onboarding.OnBoardingAddon;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.onboarding.SupportedRequestModel;
import org.talleto.ui.rest.model.onboarding.SupportedResponseModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Whether quick start supports each of the given repositories, keyed by repository key.
 */
@Component
public class QuickstartSupportedBatchService implements RestService<SupportedRequestModel> {

    @Autowired
    private AddonsManager addonsManager;

    @Override
    public void execute(ArtifactoryRestRequest<SupportedRequestModel> request, RestResponse response) {
        SupportedRequestModel model = request.getImodel();
        // A missing model or key list is refused, but an empty list is accepted and gives an empty
        // map.
        if (model == null || model.getRepoKeys() == null) {
            response.error("Repository keys are required");
            return;
        }
        OnBoardingAddon addon = addonsManager.addonByType(OnBoardingAddon.class);
        // TreeMap keeps the answer sorted by key, and a key sent twice appears once because put
        // overwrites.
        Map<String, Boolean> supported = new TreeMap<>();
        // The add-on is fetched once, then asked once per key in list order.
        model.getRepoKeys().forEach(repoKey -> supported.put(repoKey, addon.isSupported(repoKey)));
        response.iModel(new SupportedResponseModel(supported));
    }
}
