/*
 * Carries the custom URL base and a cloud-redirection flag for the general configuration REST
 * model. The no-argument constructor leaves both fields null for deserialization. The descriptor
 * constructor copies the URL base and asks the AddonsManager bean from the application context for
 * the flag.
 */
package org.talleto.ui.rest.model.admin.configuration.generalconfig;

import org.talleto.addon.AddonsManager;
import org.talleto.api.context.ContextHelper;
import org.talleto.descriptor.config.CentralConfigDescriptor;
import org.talleto.rest.common.model.BaseModel;
import org.jfrog.common.config.validation.NotUnicode;

public class BasicGeneralConfig extends BaseModel {
    @NotUnicode
    protected String customUrlBase;
    protected Boolean hasCloudProviderSupportingRedirection;

    public BasicGeneralConfig() {
    }

    /**
     * Requires a live application context, because the flag lookup goes through
     * ContextHelper.get().
     */
    public BasicGeneralConfig(CentralConfigDescriptor mutableDescriptor) {
        customUrlBase = mutableDescriptor.getUrlBase();
        hasCloudProviderSupportingRedirection = isCloudProviderSupportingRedirectionConfigured();
    }

    /**
     * Yields true or null, never false, so an unconfigured case looks the same as an unset field.
     */
    private Boolean isCloudProviderSupportingRedirectionConfigured() {
        return ContextHelper.get().beanForType(AddonsManager.class).
                isCloudProviderSupportingRedirectionConfigured() ? true : null;
    }

    public String getCustomUrlBase() {
        return customUrlBase;
    }

    public void setCustomUrlBase(String customUrlBase) {
        this.customUrlBase = customUrlBase;
    }

    public Boolean getHasCloudProviderSupportingRedirection() {
        return hasCloudProviderSupportingRedirection;
    }

    public void setHasCloudProviderSupportingRedirection(Boolean hasCloudProviderSupportingRedirection) {
        this.hasCloudProviderSupportingRedirection = hasCloudProviderSupportingRedirection;
    }
}
