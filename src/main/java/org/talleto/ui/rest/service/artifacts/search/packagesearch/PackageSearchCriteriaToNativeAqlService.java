/*
 * Turns the package search criteria posted in the request into query text. It builds an item query
 * from the request's search models with PackageSearchHelper and returns that query's native
 * rendering with status 200.
 */
package org.talleto.ui.rest.service.artifacts.search.packagesearch;

import java.util.List;

import org.talleto.aql.api.internal.AqlBase;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.search.packagesearch.search.AqlUISearchModel;
import org.talleto.ui.rest.service.artifacts.search.packagesearch.util.PackageSearchHelper;
import org.springframework.stereotype.Component;

@Component
public class PackageSearchCriteriaToNativeAqlService implements RestService {

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        List<AqlUISearchModel> searches = request.getModels();
        AqlBase query = PackageSearchHelper.buildItemQuery(searches, true);
        // The rendering call always receives 0 here, whatever the request holds.
        response.iModel(query.toNative(0)).responseCode(200);
    }
}
