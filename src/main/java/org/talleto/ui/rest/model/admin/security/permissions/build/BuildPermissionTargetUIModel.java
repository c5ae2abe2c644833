/*
 * Extends the repository permission-target UI model with the builds that its patterns match. The
 * converting constructor first builds the parent from the model. It then fetches two beans from
 * the application context to find the default project's build-info repository and the builds
 * matching the inherited patterns.
 */
package org.talleto.ui.rest.model.admin.security.permissions.build;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.collect.Lists;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.talleto.api.build.BuildService;
import org.talleto.api.context.ContextHelper;
import org.talleto.rest.common.service.security.permissions.RestSecurityRequestHandlerV2;
import org.talleto.security.permissions.RepoPermissionTargetModel;
import org.talleto.ui.rest.model.admin.security.permissions.repo.RepoPermissionTargetUIModel;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildPermissionTargetUIModel extends RepoPermissionTargetUIModel {

    /**
     * Stays empty with the no-argument constructor; NON_EMPTY then leaves it out of the JSON.
     */
    private List<String> builds = Lists.newArrayList();

    public BuildPermissionTargetUIModel(RepoPermissionTargetModel permissionTarget) {
        // The pattern getters used below read the parent's state, so they see whatever this call
        // set.
        super(permissionTarget);
        BuildService buildService = ContextHelper.get().beanForType(BuildService.class);
        String buildRepo = buildService.getBuildInfoRepoForDefaultProject();
        RestSecurityRequestHandlerV2 restSecurityRequestHandler =
                ContextHelper.get().beanForType(RestSecurityRequestHandlerV2.class);
        // Replaces the empty default list with the handler's result for that repository.
        builds = restSecurityRequestHandler.getBuildsPerPatterns(getIncludePatterns(), getExcludePatterns(), buildRepo);
    }
}
