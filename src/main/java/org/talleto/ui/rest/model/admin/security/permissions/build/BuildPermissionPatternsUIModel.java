/*
 * UI model for include and exclude build-permission patterns. Both start as empty mutable lists.
 * Under NON_EMPTY inclusion Jackson omits an empty list from output, and unknown incoming JSON
 * properties are ignored rather than rejected.
 */
package org.talleto.ui.rest.model.admin.security.permissions.build;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.collect.Lists;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.talleto.rest.common.model.BaseModel;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildPermissionPatternsUIModel extends BaseModel {

    private List<String> includePatterns = Lists.newArrayList();
    private List<String> excludePatterns = Lists.newArrayList();
}
