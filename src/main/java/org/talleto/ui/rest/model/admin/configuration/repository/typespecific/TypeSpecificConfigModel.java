package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import org.talleto.addon.AddonsManager;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.rest.common.exception.RepoConfigException;
import org.talleto.rest.common.model.RestModel;

/**
 * The package-type part of a repository configuration. Only the type is required; a type with
 * nothing more to say keeps the defaults.
 */
public interface TypeSpecificConfigModel extends RestModel {

    RepoType getRepoType();

    /** The upstream URL of a remote repository of this type, if the type has one. */
    default String getUrl() {
        return null;
    }

    default Boolean isEnableTokenAuthentication() {
        return null;
    }

    default void setEnableTokenAuthentication(Boolean enableTokenAuthentication) {
    }

    /** Checks and completes the values of a remote repository of this type. */
    default void validateRemoteTypeSpecific() throws RepoConfigException {
    }

    /** Checks the values of a virtual repository of this type. */
    default void validateVirtualTypeSpecific(AddonsManager addonsManager) throws RepoConfigException {
    }
}
