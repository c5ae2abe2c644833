/*
 * Rejects a Cargo remote repository configuration when the central configuration has no custom
 * base URL. It reports RepoType.Cargo so RemoteRepoPackageValidator routes Cargo configs to it.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util.validator;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.talleto.descriptor.config.MutableCentralConfigDescriptor;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RemoteRepoConfig;
import org.talleto.rest.common.exception.RepoConfigException;
import org.talleto.ui.rest.model.admin.configuration.repository.remote.RemoteRepositoryConfigModel;
import org.springframework.stereotype.Component;

@Component
public class CargoRemoteRepoValidator implements RemoteRepoPackageSpecificValidator {

    private static final String CARGO_BASE_URL_ERR_MSG = "Custom Base URL should be defined prior to creating a Cargo repository";

    @Override
    public void validate(RemoteRepoConfig remoteRepoConfig,
                         MutableCentralConfigDescriptor configDescriptor,
                         RemoteRepositoryConfigModel model) throws RepoConfigException {
        // isBlank treats a null, empty or whitespace-only base URL as missing. The package-type
        // check means a config of any other type passes even if it is routed here.
        if (RepoType.Cargo == remoteRepoConfig.getPackageType() && StringUtils.isBlank(configDescriptor.getUrlBase())) {
            throw new RepoConfigException(CARGO_BASE_URL_ERR_MSG, HttpStatus.SC_BAD_REQUEST);
        }
    }

    @Override
    public RepoType getRepoType() {
        // Used as this bean's key in RemoteRepoPackageValidator's map.
        return RepoType.Cargo;
    }

}
