/*
 * Answers a REST request for extra summary information about a version search by reading the
 * "path" query parameter and the request's search models, passing both to the injected helper, and
 * writing the helper's model back as the response. All the work happens in the helper; this class
 * only wires request to helper to response.
 */
package org.talleto.ui.rest.service.artifacts.search.versionsearch;

import java.util.List;

import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.search.NativeSummaryExtraInfoModel;
import org.talleto.ui.rest.model.artifacts.search.packagesearch.search.AqlUISearchModel;
import org.talleto.ui.rest.service.artifacts.search.packagesearch.util.NativeSummaryExtraInfoHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VersionNativeSummaryExtraInfoService implements RestService {

    /**
     * This field is set once through the constructor, which Spring uses for injection.
     */
    private NativeSummaryExtraInfoHelper nativeSummaryExtraInfoHelper;

    @Autowired
    public VersionNativeSummaryExtraInfoService(NativeSummaryExtraInfoHelper nativeSummaryExtraInfoHelper) {
        this.nativeSummaryExtraInfoHelper = nativeSummaryExtraInfoHelper;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        String path = request.getQueryParamByKey("path");
        List<AqlUISearchModel> searches = request.getModels();
        // Both the path and the search models are passed exactly as they were read from the
        // request, with 0 as the third argument.
        NativeSummaryExtraInfoModel summaryExtraInfo = nativeSummaryExtraInfoHelper.getSummaryExtraInfo(path, searches, 0);
        response.iModel(summaryExtraInfo);
    }
}
