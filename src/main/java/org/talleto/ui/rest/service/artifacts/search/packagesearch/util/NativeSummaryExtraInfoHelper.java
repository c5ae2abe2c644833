/*
 * Builds the summary extra info for a native package from two sources: a download total from the
 * AQL searcher, and the first license read from the properties at the package's repository path.
 * The searcher runs first. It is handed a fresh extra-info model that is never kept, so only the
 * total it returns reaches the result. The license lookup does not depend on the search, and the
 * two values are combined into a new summary model.
 */
package org.talleto.ui.rest.service.artifacts.search.packagesearch.util;

import java.util.List;
import java.util.Set;

import org.talleto.api.properties.PropertiesService;
import org.talleto.md.Properties;
import org.talleto.repo.RepoPathFactory;
import org.talleto.ui.rest.model.artifacts.search.NativeExtraInfoModel;
import org.talleto.ui.rest.model.artifacts.search.NativeSummaryExtraInfoModel;
import org.talleto.ui.rest.model.artifacts.search.PackageNativeTotalDownloadsModel;
import org.talleto.ui.rest.model.artifacts.search.packagesearch.search.AqlUISearchModel;
import org.talleto.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NativeSummaryExtraInfoHelper {

    @Autowired
    private PropertiesService propertiesService;
    @Autowired
    private NativeTotalDownloadAqlSearcher nativeTotalDownloadAqlSearcher;

    public NativeSummaryExtraInfoModel getSummaryExtraInfo(String packageUrl, List<AqlUISearchModel> searches, int propToShow) {
        PackageNativeTotalDownloadsModel totalDownloadsModel = nativeTotalDownloadAqlSearcher.search(searches, new NativeExtraInfoModel(), propToShow);
        // The package URL is turned into a repository path, so it must be in the form the path
        // factory accepts.
        Properties properties = propertiesService.getProperties(RepoPathFactory.create(packageUrl));
        Set<String> licenses = properties.get("artifactory.licenses");
        // Stays empty unless the licenses property has at least one value. With several values,
        // whichever the set's iterator yields first is used, so the choice follows the set's
        // ordering.
        String license = "";
        if (CollectionUtils.notNullOrEmpty(licenses) && licenses.iterator().hasNext()) {
            license = licenses.iterator().next();
        }
        return  new NativeSummaryExtraInfoModel(license, totalDownloadsModel.getTotalDownloads());
    }
}
