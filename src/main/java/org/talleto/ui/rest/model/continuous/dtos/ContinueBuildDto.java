/*
 * Carries paging state plus sort order, search text and build repository for continuing a build
 * listing. It is filled either from a REST request's query parameters or copied from another
 * instance. The request constructor resolves the build repository from the projectKey parameter
 * and hands any other key to a converter supplied by the caller.
 */
package org.talleto.ui.rest.model.continuous.dtos;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.talleto.rest.common.service.ArtifactoryRestRequest;

@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ContinueBuildDto extends ContinuePageDto {
    String orderBy;
    String searchStr;
    String buildRepo;

    /**
     * Lets callers supply the mapping from a project key to its build-info repository name.
     */
    @FunctionalInterface
    public interface ProjectKeyToBuildRepoConverter {
        String toBuildRepo(String projectKey);
    }

    public ContinueBuildDto(ArtifactoryRestRequest request, ProjectKeyToBuildRepoConverter projectKeyToBuildRepoConverter) {
        super(request);
        Map<String, List<String>> params = request.getUriInfo().getQueryParameters();
        orderBy = getFirst(params, "orderBy");
        searchStr = getFirst(params, "searchStr");
        String projectKey = getFirst(params, "projectKey");
        // No project key: default build-info repo; "all": no repo restriction
        if (StringUtils.isBlank(projectKey)) {
            buildRepo = "artifactory-build-info";
        } else if (Objects.equals(projectKey, "all")) {
            buildRepo = "";
        } else {
            // Any other key, such as a specific project's key, goes unchanged to the converter,
            // and its result becomes buildRepo.
            buildRepo = projectKeyToBuildRepoConverter.toBuildRepo(projectKey);
        }
    }

    public ContinueBuildDto(ContinueBuildDto srcDto) {
        super(srcDto);
        orderBy = srcDto.orderBy;
        searchStr = srcDto.searchStr;
        buildRepo = srcDto.buildRepo;
    }
}
