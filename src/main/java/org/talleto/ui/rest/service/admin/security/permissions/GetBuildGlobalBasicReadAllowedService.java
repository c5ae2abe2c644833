/*
 * Answers a request with one flag. The flag is true only when the caller has MANAGE permission on
 * builds and the security descriptor allows global basic read for builds.
 */
package org.talleto.ui.rest.service.admin.security.permissions;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.talleto.api.config.CentralConfigService;
import org.talleto.api.security.AuthorizationService;
import org.talleto.rest.common.model.BaseModel;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.security.ArtifactoryPermission;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * util class to supply flag for permissions visibility
 * Check for managed permissions and the artifactory flag buildGlobalBasicReadAllowed
 *
 */
@Component
public class GetBuildGlobalBasicReadAllowedService implements RestService {

    @Autowired
    private CentralConfigService centralConfigService;

    @Autowired
    private AuthorizationService authorizationService;

    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // The && short-circuits, so the configuration descriptor is read only when the permission
        // check passes.
        boolean flagValue = authorizationService.hasBuildPermission(null, ArtifactoryPermission.MANAGE) &&
                centralConfigService.getDescriptor().getSecurity().isBuildGlobalBasicReadAllowed();

        response.iModel(new BuildGlobalBasicReadAllowed(flagValue));
    }

    @Getter
    @AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"buildGlobalBasicReadAllowed"})))
    private class BuildGlobalBasicReadAllowed extends BaseModel {
        private boolean buildGlobalBasicReadAllowed;
    }
}
