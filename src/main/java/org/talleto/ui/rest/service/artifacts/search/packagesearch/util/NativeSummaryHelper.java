/*
 * Builds a package summary by streaming a files-only AQL query made from the search criteria. Each
 * qualifying row is folded into one NativeSummaryModel through the package type's handler. Rows
 * are skipped when they lack the version property or the user cannot read them. The handler's
 * merge keeps the fields of the newest row seen; on equal modification times the later row wins.
 */
package org.talleto.ui.rest.service.artifacts.search.packagesearch.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talleto.api.security.AuthorizationService;
import org.talleto.aql.AqlService;
import org.talleto.aql.result.AqlLazyResult;
import org.talleto.aql.result.rows.AqlBaseFullRowImpl;
import org.talleto.aql.result.rows.AqlItem;
import org.talleto.ui.rest.model.artifacts.search.packagesearch.result.PackageNativeSearchResult;
import org.talleto.ui.rest.model.artifacts.search.versionsearch.result.NativeSummaryModel;
import org.talleto.ui.rest.service.artifacts.search.versionsearch.NativeSearchControls;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Sums up a package from the files its criteria find: the newest readable file that carries a version gives
 * the name, description, date and latest path.
 */
@Component
public class NativeSummaryHelper {

    @Autowired
    private AqlService aqlService;
    @Autowired
    private AuthorizationService authorizationService;

    public NativeSummaryModel getSummary(NativeSearchControls searchControls, String versionPropKey) {
        PackageNativeModelHandler handler = searchControls.getModelHandler();
        NativeSummaryModel summary = new NativeSummaryModel();
        // Null criteria become an empty list, giving a query with only the files filter.
        // Try-with-resources closes the lazy result even if a merge throws.
        try (AqlLazyResult<AqlItem> rows = aqlService.executeQueryLazy(
                PackageSearchHelper.buildItemQuery(searchControls.getSearches() == null ? List.of() : searchControls.getSearches(), true))) {
            for (AqlItem item; (item = rows.next()) != null; ) {
                AqlBaseFullRowImpl row = (AqlBaseFullRowImpl) item;
                // Rows with no value for the version key, or at a path the user cannot read, add
                // nothing to the summary.
                if (row.getProperties().get(versionPropKey).isEmpty() || !authorizationService.canRead(row.getRepoPath())) {
                    continue;
                }
                PackageNativeSearchResult result = new PackageNativeSearchResult();
                result.setRepoPath(row.getRepoPath());
                // Only the modification time in milliseconds is kept; the handler compares it to
                // decide which row's fields win.
                result.setModified(row.getModified().getTime());
                Map<String, Set<String>> fields = new HashMap<>();
                // Copies only the handler's summary keys (name, version and description for the
                // properties handler), since the merge reads its fields from the extra fields.
                handler.getSummaryPropKeys().forEach(key -> fields.put(key, row.getProperties().get(key)));
                result.setExtraFields(fields);
                handler.mergeSummaryFields(summary, result);
            }
        }
        // If no row qualifies, the summary is returned exactly as it was constructed.
        return summary;
    }
}
