/*
 * Shared base that stores the token-authentication flag, which defaults to false. It provides a
 * remote validation step that turns a null flag back into false; overriding subclasses keep that
 * step only by calling super.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import java.util.Optional;

import org.talleto.rest.common.exception.RepoConfigException;

public abstract class TypeSpecificConfigModelBase implements TypeSpecificConfigModel {

    private Boolean enableTokenAuthentication = false;

    @Override
    public Boolean isEnableTokenAuthentication() {
        return enableTokenAuthentication;
    }

    @Override
    public void setEnableTokenAuthentication(Boolean enableTokenAuthentication) {
        this.enableTokenAuthentication = enableTokenAuthentication;
    }

    @Override
    public void validateRemoteTypeSpecific() throws RepoConfigException {
        setEnableTokenAuthentication(Optional.ofNullable(isEnableTokenAuthentication()).orElse(false));
    }
}
