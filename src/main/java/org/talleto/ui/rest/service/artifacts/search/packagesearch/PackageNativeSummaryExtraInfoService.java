/*
 * Serves extra summary information for a package. It reads the path query parameter and the search
 * models from the request, hands both to the injected NativeSummaryExtraInfoHelper, and writes the
 * returned NativeSummaryExtraInfoModel as the response model. It keeps no state beyond the
 * injected helper.
 */
package org.talleto.ui.rest.service.artifacts.search.packagesearch;

import java.util.List;

import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.search.NativeSummaryExtraInfoModel;
import org.talleto.ui.rest.model.artifacts.search.packagesearch.search.AqlUISearchModel;
import org.talleto.ui.rest.service.artifacts.search.packagesearch.util.NativeSummaryExtraInfoHelper;
import org.talleto.ui.rest.service.artifacts.search.packagesearch.util.PackageNativeRestConstants;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PackageNativeSummaryExtraInfoService implements RestService {
    private NativeSummaryExtraInfoHelper nativeSummaryExtraInfoHelper;

    @Autowired
    public PackageNativeSummaryExtraInfoService(NativeSummaryExtraInfoHelper nativeSummaryExtraInfoHelper) {
        this.nativeSummaryExtraInfoHelper = nativeSummaryExtraInfoHelper;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // The key is the literal "path" from PackageNativeRestConstants.PATH.
        String path = request.getQueryParamByKey(PackageNativeRestConstants.PATH);
        List<AqlUISearchModel> searches = request.getModels();

        // The third argument is always the literal 0, so this endpoint never varies it per
        // request.
        NativeSummaryExtraInfoModel summaryExtraInfo = nativeSummaryExtraInfoHelper.getSummaryExtraInfo(path, searches, 0);
        response.iModel(summaryExtraInfo);
    }
}
