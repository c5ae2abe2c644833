/*
 * Advanced settings for a federated repository: the local repository's advanced settings plus the
 * proxy accessors from ProxyAwareConfigModel, rendered as JSON by toString.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.federation;

import org.talleto.rest.common.util.JsonUtil;
import org.talleto.ui.rest.model.admin.configuration.repository.ProxyAwareConfigModel;
import org.talleto.ui.rest.model.admin.configuration.repository.local.LocalAdvancedRepositoryConfigModel;

public class FederatedRepoAdvancedRepositoryConfigModel extends LocalAdvancedRepositoryConfigModel implements ProxyAwareConfigModel {
    private String proxy;
    /**
     * Boxed so the setter can store null, while a new instance starts as false.
     */
    private Boolean disableProxy = false;

    @Override
    public String getProxy() {
        return proxy;
    }

    @Override
    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    @Override
    public Boolean isDisableProxy() {
        return disableProxy;
    }

    @Override
    public void setDisableProxy(Boolean disableProxy) {
        this.disableProxy = disableProxy;
    }

    @Override
    public String toString() {
        // Serializes the whole object, inherited fields included, through JsonUtil instead of a
        // field list.
        return JsonUtil.jsonToString(this);
    }
}
