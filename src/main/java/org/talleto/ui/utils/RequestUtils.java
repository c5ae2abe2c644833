package org.talleto.ui.utils;

import org.talleto.rest.common.service.ArtifactoryRestRequest;

/**
 * Reads the common parameters of a UI request.
 */
public final class RequestUtils {

    private RequestUtils() {
    }

    /**
     * @return the project the request is narrowed to (query parameter projectKey), or "default" for none
     */
    public static String getProjectKeyFromRequest(ArtifactoryRestRequest request) {
        String projectKey = request.getQueryParamByKey("projectKey");
        return projectKey == null || projectKey.isBlank() ? "default" : projectKey;
    }
}
