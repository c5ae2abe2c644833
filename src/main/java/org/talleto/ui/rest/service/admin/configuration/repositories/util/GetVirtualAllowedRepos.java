/*
 * REST handler that works out which repositories a virtual repository configuration may include,
 * grouped by list type. It turns the request's virtual config model into a repo config, using the
 * injected validator, descriptor builder and the mutable central descriptor. It checks that the
 * result is virtual, then asks the package resource service for the allowed repos for the list
 * types in the request. That map is returned as the response entity.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util;

import java.util.List;
import java.util.Map;

import lombok.Setter;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.talleto.api.config.CentralConfigService;
import org.talleto.model.VirtualRepoConfig;
import org.talleto.ph.PackageResourceService;
import org.talleto.ph.RepoListType;
import org.talleto.repo.RepoDetailsType;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.configuration.repository.virtual.VirtualAllowedReposModel;
import org.talleto.ui.rest.model.admin.configuration.repository.virtual.VirtualRepositoryConfigModel;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.builder.RepoConfigDescriptorBuilder;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.validator.RepoConfigValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GetVirtualAllowedRepos<T extends VirtualAllowedReposModel> implements RestService<T> {

    @Setter(onMethod_ = @Autowired)
    private RepoConfigValidator repoValidator;

    @Setter(onMethod_ = @Autowired)
    private RepoConfigDescriptorBuilder repoBuilder;

    @Setter(onMethod_ = @Autowired)
    private CentralConfigService configService;

    @Setter(onMethod_ = @Autowired)
    private PackageResourceService packageResourceService;

    /**
     * Placeholder key that lets the conversion run when the user has not yet filled in a
     * repository key.
     */
    private static final String DUMMY_REPO_KEY = "dummyRepoKey";

    @Override
    public void execute(ArtifactoryRestRequest<T> request, RestResponse response) {
        try {
            VirtualRepositoryConfigModel virtualConfigModel = request.getImodel().getVirtualConfigModel();
            // A blank key is replaced before conversion so toRepoConfig has one to work with; this
            // writes into the request's own model.
            if (StringUtils.isBlank(virtualConfigModel.getGeneral().getRepoKey())) {
                virtualConfigModel.getGeneral().setRepoKey(DUMMY_REPO_KEY);
            }
            VirtualRepoConfig repoConfig = virtualConfigModel.toRepoConfig(repoValidator, repoBuilder, configService.getMutableDescriptor());
            // Guards against a model that converts to a non-virtual type; the handler returns
            // early with 400 and no entity.
            if (repoConfig.getRepoType() != RepoDetailsType.VIRTUAL) {
                response.error("Request model was not of virtual repository type.").responseCode(HttpStatus.SC_BAD_REQUEST);
                return;
            }

            Map<RepoListType, List<String>> result = packageResourceService.getVirtualAllowedRepos(repoConfig, request.getImodel().getRepoLists());
            response.entity(result);
        } catch (Exception e) {
            response.error(e.getMessage()).responseCode(HttpStatus.SC_BAD_REQUEST);
        }

    }
}
