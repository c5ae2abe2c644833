/*
 * Adds build include and exclude pattern lists to repository permission target info. Both lists
 * start empty and mutable, so getters return null only after a setter passes null.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.permission;

import com.google.common.collect.Lists;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class BuildPermissionTargetInfo extends RepoPermissionTargetInfo {
    private List<String> includePatterns = Lists.newArrayList();
    private List<String> excludePatterns = Lists.newArrayList();
}
