/*
 * Carries paging state plus a search string for continuing a permissions listing. It is built from
 * a REST request's searchStr query parameter or copied from another instance.
 */
package org.talleto.ui.rest.model.continuous.dtos;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.service.ArtifactoryRestRequest;

@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@AllArgsConstructor
public class ContinuePermissionDto extends ContinuePageDto {
    String searchStr;

    public ContinuePermissionDto(ArtifactoryRestRequest request) {
        super(request);
        Map<String, List<String>> params = request.getUriInfo().getQueryParameters();
        searchStr = getFirst(params, "searchStr");
    }

    public ContinuePermissionDto(ContinuePermissionDto srcDto) {
        super(srcDto);
        searchStr = srcDto.searchStr;
    }
}
