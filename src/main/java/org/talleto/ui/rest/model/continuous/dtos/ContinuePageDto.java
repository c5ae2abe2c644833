package org.talleto.ui.rest.model.continuous.dtos;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.jfrog.commons.continues.util.Direction;

/**
 * The paging part of a continuous listing request: where to go on from, how many, in which
 * direction, and what the page must include.
 */
@Data
@NoArgsConstructor
public class ContinuePageDto {
    String continueState;
    /**
     * Null when the query has no numeric limit.
     */
    Long limit;
    /**
     * Null when the query has none or an unknown one.
     */
    Direction direction;
    String mustInclude;

    public ContinuePageDto(ArtifactoryRestRequest request) {
        Map<String, List<String>> params = request.getUriInfo().getQueryParameters();
        continueState = getFirst(params, "continueState");
        String limitParam = getFirst(params, "limit");
        limit = StringUtils.isNumeric(limitParam) ? Long.valueOf(limitParam) : null;
        String directionParam = StringUtils.upperCase(getFirst(params, "direction"));
        direction = "ASC".equals(directionParam) || "DESC".equals(directionParam) ? Direction.valueOf(directionParam) : null;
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
