package org.talleto.ui.rest.service.artifacts.search.propertysearch;

import org.talleto.api.config.CentralConfigService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The property sets of the central configuration, whose properties and predefined values a property search
 * offers as keys and values.
 */
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class GetPropertySetsService implements RestService {

    @Autowired
    private CentralConfigService centralConfigService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        response.iModelList(centralConfigService.getDescriptor().getPropertySets());
    }
}
