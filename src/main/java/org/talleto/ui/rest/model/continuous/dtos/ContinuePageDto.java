package org.talleto.ui.rest.model.continuous.dtos;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.jfrog.commons.continues.util.Direction;
import org.talleto.rest.common.service.ArtifactoryRestRequest;

/**
 * The paging part of a continuous (page by page) request: where to go on, how many, in which
 * direction, and an item that must appear on the page.
 */
@Data
@NoArgsConstructor
public class ContinuePageDto {
    String continueState;
    Long limit;
    Direction direction;
    String mustInclude;

    /**
     * Reads the paging query parameters; a missing or blank limit stays null.
     */
    public ContinuePageDto(ArtifactoryRestRequest request) {
        Map<String, List<String>> params = request.getUriInfo().getQueryParameters();
        continueState = getFirst(params, "continueState");
        String limitParam = getFirst(params, "limit");
        limit = StringUtils.isBlank(limitParam) ? null : Long.valueOf(limitParam);
        String directionParam = getFirst(params, "direction");
        direction = StringUtils.isBlank(directionParam) ? null : Direction.valueOf(directionParam.toUpperCase());
        mustInclude = getFirst(params, "mustInclude");
    }

    public ContinuePageDto(ContinuePageDto srcDto) {
        continueState = srcDto.continueState;
        limit = srcDto.limit;
        direction = srcDto.direction;
        mustInclude = srcDto.mustInclude;
    }

    protected static String getFirst(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
