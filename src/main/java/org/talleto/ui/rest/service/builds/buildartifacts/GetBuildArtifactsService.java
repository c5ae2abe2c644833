/*
 * Serves a REST request for a build's artifacts: it reads the build name, number, repo and
 * optional published epoch from path parameters, asks the build service for the matching artifact
 * records, and writes each one as a model with repo key, path, name, SHA-1, MD5 and size.
 */
package org.talleto.ui.rest.service.builds.buildartifacts;

import com.jfrog.build.model.BuildNodeRecord;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.build.BuildService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.rest.exception.BadRequestException;
import org.talleto.ui.rest.model.builds.BuildArtifactModel;
import org.springframework.stereotype.Component;

@Component
public class GetBuildArtifactsService implements RestService {

    private final BuildService buildService;

    public GetBuildArtifactsService(BuildService buildService) {
        this.buildService = buildService;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        String buildName = request.getPathParamByKey("name");
        String buildNumber = request.getPathParamByKey("number");
        // The raw repo parameter is normalised by the build service before any lookup, so both
        // query branches receive the same key.
        String buildRepo = buildService.normaliseBuildRepoName(request.getPathParamByKey("repo"));
        String publishedEpoch = request.getPathParamByKey("published_epoch");

        List<BuildNodeRecord> buildArtifacts = new LinkedList<>();
        // A null, empty or whitespace-only epoch selects the overload without an epoch; any other
        // text must parse as a long.
        if (StringUtils.isNotBlank(publishedEpoch)) {
            buildArtifacts.addAll(buildService.getBuildArtifacts(buildName, buildNumber, buildRepo, parseEpoch(publishedEpoch)));
        } else {
            buildArtifacts.addAll(buildService.getBuildArtifacts(buildName, buildNumber, buildRepo));
        }
        response.iModelList(buildArtifacts.stream()
            .map(artifact -> new BuildArtifactModel(
                artifact.repoKey(),
                artifact.path(),
                artifact.name(),
                artifact.sha1(),
                artifact.md5(),
                artifact.size()))
            .toList());
    }

    private long parseEpoch(final String epoch) {
        try {
            // For example, "123" yields 123, while "12a" or a value beyond the long range becomes
            // a BadRequestException.
            return Long.parseLong(epoch);
        } catch (NumberFormatException ignore) {
            throw new BadRequestException("Published epoch is not a number");
        }
    }

}
