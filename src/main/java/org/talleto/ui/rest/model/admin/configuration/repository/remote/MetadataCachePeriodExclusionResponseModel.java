/*
 * Response body carrying a single flag that says whether the requested cache period passed
 * validation; generated equality ignores BaseModel state because callSuper is false.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.remote;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.talleto.rest.common.model.BaseModel;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class MetadataCachePeriodExclusionResponseModel extends BaseModel {
    private boolean allowed;
}
