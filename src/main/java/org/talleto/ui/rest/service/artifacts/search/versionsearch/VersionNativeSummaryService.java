/*
 * Answers a REST request for a version search summary by building NativeSearchControls from the
 * request's search models and the "type" path parameter. It then asks the injected helper for a
 * summary, passing those controls and a version property key, and writes the resulting model to
 * the response.
 */
package org.talleto.ui.rest.service.artifacts.search.versionsearch;

import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.search.versionsearch.result.NativeSummaryModel;
import org.talleto.ui.rest.service.artifacts.search.packagesearch.util.NativeSummaryHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VersionNativeSummaryService implements RestService {

    private NativeSummaryHelper nativeSummaryHelper;

    @Autowired
    public VersionNativeSummaryService(NativeSummaryHelper nativeSummaryHelper) {
        this.nativeSummaryHelper = nativeSummaryHelper;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // The controls must be built before the summary call, since they supply both of its
        // arguments.
        NativeSearchControls searchControls = NativeSearchControls.builder()
                .searches(request.getModels())
                .type(request.getPathParamByKey("type"))
                .build();
        // The version property key is read from the model handler of these same controls rather
        // than fixed in this class.
        NativeSummaryModel summaryModel = nativeSummaryHelper.getSummary(searchControls,
                searchControls.getModelHandler().getVersionPropKey());
        response.iModel(summaryModel);
    }
}
