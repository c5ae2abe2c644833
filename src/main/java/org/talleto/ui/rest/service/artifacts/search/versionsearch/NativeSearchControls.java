package org.talleto.ui.rest.service.artifacts.search.versionsearch;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

import org.talleto.ui.rest.model.artifacts.search.packagesearch.search.AqlUISearchModel;
import org.talleto.ui.rest.service.artifacts.search.packagesearch.util.PackageNativeModelHandler;
import org.talleto.ui.rest.service.artifacts.search.packagesearch.util.PropertiesNativeModelHandler;

/**
 * A native package search: its criteria and the package type whose handler reads the results.
 */
@Getter
@Builder
public class NativeSearchControls {
    private final List<AqlUISearchModel> searches;
    private final String type;

    public PackageNativeModelHandler getModelHandler() {
        return PropertiesNativeModelHandler.forType(type);
    }
}
