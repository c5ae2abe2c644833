/*
 * REST handler that reads the repoType path parameter and rejects a missing or empty value with a
 * BadRequestException. Otherwise it returns the default remote URL list for that repository type,
 * taken from the repository config defaults.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.config.RepoConfigDefaultValues;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.rest.exception.BadRequestException;
import org.springframework.stereotype.Component;

@Component
public class GetRemoteUrlsByType implements RestService<Map<String, String>> {

    @Override
    public void execute(ArtifactoryRestRequest<Map<String, String>> request, RestResponse response) {
        String type = request.getPathParamByKey("repoType");
        // isEmpty treats null and "" alike, but a value of only spaces passes this check and goes
        // on to RepoType.fromType.
        if (StringUtils.isEmpty(type)) {
            throw new BadRequestException("RepoType must be provided");
        }

        RepoType repoType = RepoType.fromType(type);
        response.iModel(RepoConfigDefaultValues.DefaultUrl.urlListByType(repoType));
    }
}
