/*
 * Totals download counts over the items that the UI search criteria match, skipping items the
 * current user cannot read. An AQL item query that includes the download statistic is built, run
 * lazily and streamed row by row. Each readable row adds its download count to the total and
 * passes its property value to the caller's extra-info model as keywords. That model is changed in
 * place and also receives the total. The returned model carries only the total.
 */
package org.talleto.ui.rest.service.artifacts.search.packagesearch.util;

import com.google.common.collect.Lists;

import java.util.List;

import org.talleto.api.context.ContextHelper;
import org.talleto.api.security.AuthorizationService;
import org.talleto.aql.AqlService;
import org.talleto.aql.api.domain.sensitive.AqlApiItem;
import org.talleto.aql.api.internal.AqlBase;
import org.talleto.aql.result.AqlLazyResult;
import org.talleto.aql.result.rows.AqlItem;
import org.talleto.aql.result.rows.AqlLazyObjectResultStreamer;
import org.talleto.aql.result.rows.FileInfoWithStatisticsItemRow;
import org.talleto.ui.rest.model.artifacts.search.NativeExtraInfoModel;
import org.talleto.ui.rest.model.artifacts.search.PackageNativeTotalDownloadsModel;
import org.talleto.ui.rest.model.artifacts.search.packagesearch.search.AqlUISearchModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NativeTotalDownloadAqlSearcher {
    private static final Logger log = LoggerFactory.getLogger(NativeTotalDownloadAqlSearcher.class);
    private AqlService aqlService;

    @Autowired
    public NativeTotalDownloadAqlSearcher(AqlService aqlService) {
        this.aqlService = aqlService;
    }

    public PackageNativeTotalDownloadsModel search(List<AqlUISearchModel> searches, NativeExtraInfoModel nativeExtraInfoModel, int propToShow) {
        AuthorizationService authService = ContextHelper.get().getAuthorizationService();
        // Asking for the downloads statistic field makes each streamed row carry a download count.
        AqlBase query = PackageSearchHelper.buildItemQuery(searches, true, Lists.newArrayList(AqlApiItem.statistic().downloads()), false, propToShow);
        int totalDownloads = 0;
        // Try-with-resources closes the lazy result even when streaming throws.
        try (AqlLazyResult<AqlItem> results = aqlService.executeQueryLazy(query)) {
            FileInfoWithStatisticsItemRow row;
            AqlLazyObjectResultStreamer<FileInfoWithStatisticsItemRow> streamer = new AqlLazyObjectResultStreamer<>(results, FileInfoWithStatisticsItemRow.class);
            // The streamer returns null once rows run out, which ends the loop.
            while ((row = streamer.getRow()) != null) {
                // Permission is checked per row, so unreadable items add neither downloads nor
                // keywords.
                if (authService.canRead(row.getRepoPath())) {
                    totalDownloads += row.getStatDownloaded();
                    nativeExtraInfoModel.addKeywords(row.getPropVal());
                }
            }
            // Reached only if streaming finishes; after a failure the passed model keeps its
            // earlier total.
            nativeExtraInfoModel.setTotalDownloads(totalDownloads);
        } catch (Exception e) {
            // Failures are swallowed and logged at debug level, so callers get whatever was summed
            // before the error, possibly zero.
            log.debug(e.getMessage());
        }
        return new PackageNativeTotalDownloadsModel(totalDownloads);
    }
}
