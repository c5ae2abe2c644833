/*
 * Contract for package-specific checks on a remote repository config. Each implementation reports
 * the RepoType it handles so RemoteRepoPackageValidator can route configs to it.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util.validator;

import org.talleto.descriptor.config.MutableCentralConfigDescriptor;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RemoteRepoConfig;
import org.talleto.rest.common.exception.RepoConfigException;
import org.talleto.ui.rest.model.admin.configuration.repository.remote.RemoteRepositoryConfigModel;

public interface RemoteRepoPackageSpecificValidator {
    /**
     * Rejects the config by throwing RepoConfigException; returning normally means the config
     * passed.
     */
    void validate(RemoteRepoConfig remoteRepoConfig,
                  MutableCentralConfigDescriptor configDescriptor,
                  RemoteRepositoryConfigModel model) throws RepoConfigException;

    /**
     * Serves as the routing key, so two implementations returning the same type cannot both be
     * used.
     */
    RepoType getRepoType();
}
