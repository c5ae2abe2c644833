/*
 * Answers the base URL the UI should use: the configured URL base when it has non-whitespace text,
 * else the base URL recorded for the current request thread.
 */
package org.talleto.ui.rest.service.general;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.config.CentralConfigService;
import org.talleto.request.RequestThreadLocal;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.general.BaseConfigModel;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Answers the base URL: the URL base set in the central config, else the base URL of this request.
 */
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@RequiredArgsConstructor
public class GetBasicConfigService implements RestService {
    /**
     * Set through the constructor Lombok generates for final fields.
     */
    private final CentralConfigService centralConfigService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        BaseConfigModel model = new BaseConfigModel();
        String urlBase = centralConfigService.getDescriptor().getUrlBase();
        // A blank configured value such as "  " counts as unset and falls back to the current
        // request's base URL.
        model.setBaseUrl(StringUtils.isNotBlank(urlBase) ? urlBase : RequestThreadLocal.getBaseUrl());
        response.iModel(model);
    }
}
