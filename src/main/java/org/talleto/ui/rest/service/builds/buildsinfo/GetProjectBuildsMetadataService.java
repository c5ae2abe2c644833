package org.talleto.ui.rest.service.builds.buildsinfo;

import org.talleto.api.build.BuildService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.builds.ProjectBuildsMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * REST service that returns metadata about builds for a specific project.
 * This includes the build repository name and the total number of builds.
 */
@Component
public class GetProjectBuildsMetadataService implements RestService {

    private static final Logger log = LoggerFactory.getLogger(GetProjectBuildsMetadataService.class);

    @Autowired
    private BuildService buildService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // Any failure becomes an error response carrying the exception message; the stack trace
        // goes only to debug log.
        try {
            // The repo is derived from the project, and builds are then counted in that repo.
            String projectKey = request.getPathParamByKey("projectKey");

            // First get the build repository key for this project
            String buildRepoKey = buildService.getBuildInfoRepoKeyByProject(projectKey);

            // Get the total number of builds for this repository
            int buildsCount = buildService.getBuildsCountByRepoKey(buildRepoKey);

            // Create metadata response
            ProjectBuildsMetadata metadata = new ProjectBuildsMetadata(buildRepoKey, buildsCount);

            response.iModel(metadata);
        } catch (Exception e) {
            log.debug("", e);
            response.error("Failed to get build info repository name and number of builds: " + e.getMessage());
        }
    }
}
