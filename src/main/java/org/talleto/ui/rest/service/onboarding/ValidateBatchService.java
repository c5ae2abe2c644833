/*
 * Checks a batch of proposed repository keys for creation and reports every failing key, rather
 * than stopping at the first one. Each key is passed with its type to the validator. A
 * RepoConfigException is caught and recorded in a map keyed by repo key. The map is always set as
 * the response body, and the status becomes 400 only when the map has at least one entry.
 */
package org.talleto.ui.rest.service.onboarding;

import com.google.common.collect.Maps;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.http.HttpStatus;
import org.talleto.rest.common.exception.RepoConfigException;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.onboarding.ValidateBatchModel;
import org.talleto.ui.rest.model.onboarding.ValidateBatchRepoModel;
import org.talleto.ui.rest.model.onboarding.ValidateBatchResultModel;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.validator.RepoConfigValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ValidateBatchService implements RestService<ValidateBatchModel> {

    @Autowired
    private RepoConfigValidator repoConfigValidator;

    @Override
    public void execute(ArtifactoryRestRequest<ValidateBatchModel> request, RestResponse response) {
        ValidateBatchModel repos = request.getImodel();
        Map<String, String> errorMap = Maps.newHashMap();

        for (ValidateBatchRepoModel repo : repos.getRepos()) {
            try {
                repoConfigValidator.validateRepoNameForCreate(repo.getRepoKey(), repo.getRepoType());
            } catch (RepoConfigException e) {
                // If the same key appears twice in the batch, the later message overwrites the
                // earlier one, so only one message per key is kept.
                errorMap.put(repo.getRepoKey(), e.getMessage());
            }
        }

        // When there are no errors, no status is set here and the response keeps its default.
        if (!errorMap.isEmpty()) {
            response.responseCode(HttpStatus.SC_BAD_REQUEST);
        }

        response.iModel(new ValidateBatchResultModel(errorMap));
    }
}
