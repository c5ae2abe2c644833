/*
 * Common accessors letting repository models expose and change their proxy settings.
 */
package org.talleto.ui.rest.model.admin.configuration.repository;

public interface ProxyAwareConfigModel {
    String getProxy();
    void setProxy(String proxy);

    Boolean isDisableProxy();
    void setDisableProxy(Boolean disableProxy);
}
