/*
 * Checks whether a remote repository's retrieval cache period would be accepted, without saving
 * anything. The request body is checked for required fields, the package type is mapped to a
 * RepoType, and RemoteRepoCachePeriodValidator decides; its rejection becomes allowed=false in a
 * 200 response, while missing fields or an unknown type raise a bad request.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.exception.http.BadRequestException;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.configuration.repository.remote.MetadataCachePeriodExclusionRequestModel;
import org.talleto.ui.rest.model.admin.configuration.repository.remote.MetadataCachePeriodExclusionResponseModel;
import org.talleto.util.RemoteRepoCachePeriodValidator;
import org.springframework.stereotype.Component;

@Component
public class MetadataCachePeriodExclusionService implements RestService<MetadataCachePeriodExclusionRequestModel> {

    @Override
    public void execute(ArtifactoryRestRequest<MetadataCachePeriodExclusionRequestModel> request, RestResponse response) {
        MetadataCachePeriodExclusionRequestModel model = request.getImodel();
        // A missing body fails here, before any field is read.
        if (model == null) {
            throw new BadRequestException("Request body is required");
        }

        String packageType = model.getPackageType();
        String url = model.getUrl();
        if (StringUtils.isBlank(packageType)) {
            throw new BadRequestException("packageType must be provided");
        }
        if (StringUtils.isBlank(url)) {
            throw new BadRequestException("url must be provided");
        }
        // Must precede the unboxing below, which would otherwise throw a NullPointerException
        // instead of a bad request.
        if (model.getRetrievalCachePeriodSecs() == null) {
            throw new BadRequestException("retrievalCachePeriodSecs must be provided");
        }

        // Runs only after the field checks, so an unknown type gets its own message naming the
        // value.
        RepoType repoType = parsePackageType(packageType);
        long retrievalCachePeriodSecs = model.getRetrievalCachePeriodSecs();

        boolean allowed = isRetrievalCachePeriodAllowed(
                url, retrievalCachePeriodSecs, model.isContentSynchronisationEnabled(), repoType);

        response.iModel(new MetadataCachePeriodExclusionResponseModel(allowed));
        response.responseCode(HttpStatus.SC_OK);
    }

    /**
     * Only an IllegalArgumentException from the validator turns into false; any other exception
     * propagates to the caller.
     */
    private static boolean isRetrievalCachePeriodAllowed(String url, long retrievalCachePeriodSecs, boolean contentSynchronisationEnabled, RepoType repoType) {
        try {
            RemoteRepoCachePeriodValidator.assertValidValue(
                    url, retrievalCachePeriodSecs, contentSynchronisationEnabled, repoType);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Converts the lookup's IllegalArgumentException into a bad request that echoes the rejected
     * value.
     */
    private static RepoType parsePackageType(String packageType) {
        try {
            return RepoType.fromTypeOrThrow(packageType);
        } catch (IllegalArgumentException e) {
            throw new BadRequestException("Unknown packageType: " + packageType);
        }
    }

}
