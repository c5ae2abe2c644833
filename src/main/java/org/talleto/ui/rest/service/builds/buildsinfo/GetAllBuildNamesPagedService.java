/*
 * Serves one page of distinct build names, always sorted by build name in ascending order, using
 * continuation-token paging. execute turns the request into a filter, then asks the build service
 * for one page of names. A next-page token is added only when the page comes back full. The total
 * count is also looked up, but only on the first request, when no continuation id is present.
 */
package org.talleto.ui.rest.service.builds.buildsinfo;

import com.jfrog.build.api.rest.ContinueBuildFilter;

import jakarta.annotation.Nullable;

import java.util.List;

import org.talleto.api.build.BuildService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.builds.GeneralBuildInfo;
import org.talleto.ui.rest.model.continuous.dtos.ContinueBuildDto;
import org.talleto.ui.rest.model.continuous.translators.ContinueBuildTranslator;
import org.jfrog.commons.continues.ContinueResult;
import org.jfrog.commons.continues.util.Direction;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Support List Build by Continues Pagination feature
 */
@Component
public class GetAllBuildNamesPagedService implements RestService {

    private BuildService buildService;

    @Autowired
    public void setBuildService(BuildService buildService) {
        this.buildService = buildService;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // The lambda lets the DTO resolve a project key from the request to that project's
        // build-info repository key.
        ContinueBuildDto continueBuildDto = new ContinueBuildDto(request, projectKey -> buildService.getBuildInfoRepoKeyByProject(projectKey));
        // These setters run after construction, so they override any order or direction taken from
        // the request.
        continueBuildDto.setOrderBy(ContinueBuildFilter.OrderBy.BUILD_NAME.name());
        continueBuildDto.setDirection(Direction.ASC);

        ContinueBuildFilter continueBuildFilter = ContinueBuildTranslator.toBuildFilter(continueBuildDto);
        // This stays null on follow-up pages, so the total is reported only with the first page.
        Long totalRequiredBuilds = getTotalRequiredBuilds(continueBuildFilter);
        ContinueResult<String> cr = createBuildNamesContinueResult(continueBuildFilter);
        cr.setTotalRequiredDataAmount(totalRequiredBuilds);
        response.iModel(cr);
    }

    private ContinueResult<String> createBuildNamesContinueResult(ContinueBuildFilter continueBuildFilter) {
        List<String> builds = buildService.getDistinctBuildNamesPaging(continueBuildFilter);
        List<GeneralBuildInfo> generalBuildInfoList = builds.stream().map(this::getBuildGeneralInfo).toList();
        String nextContinueState = null;
        // A full page means more names may follow. For example, a limit of 20 with 20 names
        // returns a token built from the 20th entry. A page of 7 names leaves the token null,
        // which marks the last page.
        if (generalBuildInfoList.size() == continueBuildFilter.getLimit()) {
            GeneralBuildInfo last = generalBuildInfoList.get(generalBuildInfoList.size() - 1);
            nextContinueState = ContinueBuildTranslator.buildIdToBase64(last);
        }
        List<String> buildNames = generalBuildInfoList.stream().map(GeneralBuildInfo::getBuildName).toList();
        return new ContinueResult<>(nextContinueState, buildNames);
    }

    @Nullable
    private Long getTotalRequiredBuilds(ContinueBuildFilter continueBuildFilter) {
        Long totalRequiredBuilds = null;
        // A null continuation id identifies the first request, and only that request triggers the
        // extra count query.
        if (continueBuildFilter.getContinueBuildId() == null) {
            totalRequiredBuilds = buildService.getDistinctBuildNamesCount(continueBuildFilter);
        }
        return totalRequiredBuilds;
    }

    private GeneralBuildInfo getBuildGeneralInfo(String buildName) {
        // Only the name is known here; time is set to -1 because no build timestamp is looked up.
        return GeneralBuildInfo.builder().buildName(buildName).time(-1L).build();
    }
}
