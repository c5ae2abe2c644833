/*
 * Collects the predefined property values of the configured property sets, either all of them or
 * only the one the path names, and answers 404 for an unknown name.
 */
package org.talleto.ui.rest.service.utils.predefinevalues;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.talleto.api.config.CentralConfigService;
import org.talleto.descriptor.property.PredefinedValue;
import org.talleto.descriptor.property.PropertySet;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The predefined values of the properties of the property set named by the path ("/name"), or of
 * every property set, keyed by the full property name ("set.property") as items carry it.
 */
@Component
public class GetPreDefineValuesService implements RestService {

    @Autowired
    private CentralConfigService centralConfigService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // One leading slash is stripped; a missing or empty parameter selects every set.
        String name = StringUtils.removeStart(request.getPathParamByKey("name"), "/");
        // The filter compares names exactly, case included.
        List<PropertySet> propertySets = centralConfigService.getDescriptor().getPropertySets().stream()
                .filter(set -> StringUtils.isEmpty(name) || name.equals(set.getName()))
                .toList();
        // Without a name, having no sets is not an error, and the answer is an empty map.
        if (propertySets.isEmpty() && StringUtils.isNotEmpty(name)) {
            response.responseCode(HttpStatus.SC_NOT_FOUND).error("No property set named '" + name + "'");
            return;
        }
        // Insertion order follows the sets, then their properties. Set "build" with property
        // "status" gives the key "build.status", and a repeated key keeps the later values.
        Map<String, List<PredefinedValue>> values = new LinkedHashMap<>();
        propertySets.forEach(set -> set.getProperties()
                .forEach(property -> values.put(set.getName() + "." + property.getName(), property.getPredefinedValues())));
        response.iModel(values);
    }
}
