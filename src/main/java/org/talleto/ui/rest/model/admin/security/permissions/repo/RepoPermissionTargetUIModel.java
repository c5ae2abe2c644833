/*
 * Builds the UI form of a repository permission target. The superclass constructor copies the
 * shared target data, then this class keeps the repository keys and the include and exclude
 * patterns. Any null collection from the source is replaced with an empty one. In JSON, null and
 * empty values are left out, and unknown properties are ignored on input.
 */
package org.talleto.ui.rest.model.admin.security.permissions.repo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.collect.Lists;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.talleto.security.permissions.RepoPermissionTargetModel;
import org.talleto.ui.rest.model.admin.security.permissions.PermissionTargetUIModel;

@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@Setter
@NoArgsConstructor
public class RepoPermissionTargetUIModel extends PermissionTargetUIModel {

    private Set<String> repoKeys = new LinkedHashSet<>();
    private List<String> includePatterns = Lists.newArrayList();
    private List<String> excludePatterns = Lists.newArrayList();

    public RepoPermissionTargetUIModel(RepoPermissionTargetModel permissionTarget) {
        super(permissionTarget);
        // The fallback set keeps insertion order, like the field default, so repoKeys is non-null
        // right after this constructor even when the source has no repositories.
        this.repoKeys = Optional.ofNullable(permissionTarget.getRepositories()).orElse(new LinkedHashSet<>());
        this.includePatterns = Optional.ofNullable(permissionTarget.getIncludePatterns()).orElse(Lists.newArrayList());
        this.excludePatterns = Optional.ofNullable(permissionTarget.getExcludePatterns()).orElse(Lists.newArrayList());
    }
}
