/*
 * Returns the issues affected by one build as a list of issue models. The build is resolved from
 * the request by the inherited getBuild. No model is written when that build is missing, and
 * absent issue data yields an empty list rather than an error.
 */
package org.talleto.ui.rest.service.builds.buildsinfo.tabs;

import com.jfrog.build.api.BuildWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.ui.rest.model.builds.IssueModel;
import org.jfrog.build.api.Issues;
import org.springframework.stereotype.Component;

/**
 * Get a list of the build's affected issues
 */
@Component
public class RestBuildIssuesService extends AbstractRestBuildService {

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        BuildWrapper buildWrapper = getBuild(request,response);
        if(buildWrapper == null || !buildWrapper.isBuildExist()){
            return;
        }
        Issues issues = buildWrapper.getBuild().getIssues();
        response.iModelList(populateIssues(issues));
    }

    private List<IssueModel> populateIssues(Issues issues) {
        List<IssueModel> response;
        // Either level being null gives an empty list, so a found build always produces a list in
        // the response.
        if (issues == null || issues.getAffectedIssues() == null) {
            response = new ArrayList<>();
        } else {
            // Each affected issue maps to one IssueModel through its constructor, in the source
            // order.
            response = issues.getAffectedIssues().stream().map(IssueModel::new).collect(Collectors.toList());
        }
        return response;
    }
}
