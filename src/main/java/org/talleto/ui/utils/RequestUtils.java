package org.talleto.ui.utils;

import org.talleto.rest.common.service.ArtifactoryRestRequest;

/**
 * Reads the common parameters of a UI request.
 */
public final class RequestUtils {

    private RequestUtils() {
    }

    /**
     * @return the project the request is narrowed to (query parameter projectKey), or null
     */
    public static String getProjectKeyFromRequest(ArtifactoryRestRequest request) {
        return request.getQueryParamByKey("projectKey");
    }
}
