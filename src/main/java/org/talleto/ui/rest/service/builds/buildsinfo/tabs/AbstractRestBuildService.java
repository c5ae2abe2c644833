package org.talleto.ui.rest.service.builds.buildsinfo.tabs;

import com.jfrog.build.api.BuildWrapper;
import com.jfrog.build.model.BuildRun;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.talleto.api.build.BuildService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the build tabs: finds the build named by the path (name, number) and the query (buildStarted,
 * repository_key or projectKey).
 */
public abstract class AbstractRestBuildService implements RestService {

    @Autowired
    protected BuildService buildService;

    /**
     * A non-blank buildStarted selects that run, otherwise the latest run of the number is used. A missing
     * build answers 404 and gives null.
     */
    protected BuildWrapper getBuild(ArtifactoryRestRequest request, RestResponse response) {
        String name = request.getPathParamByKey("name");
        String number = request.getPathParamByKey("number");
        String started = request.getQueryParamByKey("buildStarted");
        String buildRepo = buildService.getPreferredBuildRepo(request.getQueryParamByKey("repository_key"),
                request.getQueryParamByKey("projectKey"));
        BuildWrapper build;
        if (StringUtils.isNotBlank(started)) {
            BuildRun buildRun = buildService.getBuildRun(name, number, started, buildRepo);
            build = buildRun != null ? buildService.getBuild(buildRun) : null;
        } else {
            build = buildService.getLatestBuildByNameAndNumber(name, number, buildRepo);
        }
        if (build == null || !build.isBuildExist()) {
            response.error("Could not find build '" + name + "' #" + number).responseCode(HttpStatus.SC_NOT_FOUND);
            return null;
        }
        return build;
    }
}
