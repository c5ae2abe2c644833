/*
 * Returns the configured property sets, either the whole list or the first one whose name exactly
 * equals the path parameter, with 404 when no set has that name.
 */
package org.talleto.ui.rest.service.utils.propertyset;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.talleto.api.config.CentralConfigService;
import org.talleto.descriptor.property.PropertySet;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The property sets of the central configuration, or the one named by the path ("/name"), with
 * their properties and predefined values.
 */
@Component
public class GetRepoPropertySetService implements RestService {

    @Autowired
    private CentralConfigService centralConfigService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // A leading slash is dropped, so "/name" and "name" select the same set; a null or empty
        // result means the whole list.
        String name = StringUtils.removeStart(request.getPathParamByKey("name"), "/");
        List<PropertySet> propertySets = centralConfigService.getDescriptor().getPropertySets();
        if (StringUtils.isEmpty(name)) {
            response.iModelList(propertySets);
            return;
        }
        // If names repeat, only the first match is returned; the error branch runs only when
        // nothing matches.
        propertySets.stream().filter(set -> name.equals(set.getName())).findFirst().ifPresentOrElse(response::iModel,
                () -> response.responseCode(HttpStatus.SC_NOT_FOUND).error("No property set named '" + name + "'"));
    }
}
