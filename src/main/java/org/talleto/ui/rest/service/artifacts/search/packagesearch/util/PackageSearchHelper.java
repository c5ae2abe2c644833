package org.talleto.ui.rest.service.artifacts.search.packagesearch.util;

import java.util.ArrayList;
import java.util.List;

import org.talleto.aql.api.domain.sensitive.AqlApiItem;
import org.talleto.aql.api.internal.AqlApiDynamicFieldsDomains;
import org.talleto.aql.api.internal.AqlBase;
import org.talleto.aql.model.AqlComparatorEnum;
import org.talleto.aql.model.AqlDomainEnum;
import org.talleto.aql.model.AqlPhysicalFieldEnum;
import org.talleto.ui.rest.model.artifacts.search.packagesearch.search.AqlUISearchModel;
import org.talleto.ui.rest.service.artifacts.search.packagesearch.strategy.AqlUIPropertySearchStrategy;
import org.talleto.ui.rest.service.artifacts.search.packagesearch.strategy.AqlUISearchStrategy;

/**
 * Turns package search criteria into an AQL items query: criterion "repo" names the repositories, every
 * other criterion is a property key; all criteria must hold.
 */
public final class PackageSearchHelper {

    private static final String REPO_SEARCH_ID = "repo";
    private static final AqlDomainEnum[] PROPERTIES = {AqlDomainEnum.properties};

    private PackageSearchHelper() {
    }

    public static AqlBase buildItemQuery(List<AqlUISearchModel> searches, boolean filesOnly) {
        return buildItemQuery(searches, filesOnly, List.of(), false, 0);
    }

    /**
     * @param includes          fields added to every row (e.g. download statistics)
     * @param includeSearchKeys the searched property values come back in every row
     * @param propToShow        when above 0, so do those of the criteria whose strategy asks for it
     */
    public static AqlBase buildItemQuery(List<AqlUISearchModel> searches, boolean filesOnly,
            List<AqlApiDynamicFieldsDomains.AqlApiField> includes, boolean includeSearchKeys, int propToShow) {
        AqlBase query = AqlApiItem.create().include(includes);
        if (filesOnly) {
            query.filter(new AqlBase.CriteriaClause(AqlPhysicalFieldEnum.itemType, AqlComparatorEnum.equals, "file"));
        }
        List<String> shownKeys = new ArrayList<>();
        for (AqlUISearchModel search : searches) {
            AqlComparatorEnum comparator = search.getComparator() == null ? AqlComparatorEnum.equals : search.getComparator();
            if (REPO_SEARCH_ID.equals(search.getId())) {
                AqlBase.OrClause repos = AqlApiItem.or();
                search.getValues().forEach(repo -> repos.append(
                        new AqlBase.CriteriaClause(AqlPhysicalFieldEnum.itemRepo, comparator, repo)));
                query.filter(repos);
                continue;
            }
            AqlUISearchStrategy strategy = new AqlUIPropertySearchStrategy(search.getId(), PROPERTIES)
                    .values(search.getValues()).comparator(comparator);
            query.filter(strategy.toQuery());
            if (includeSearchKeys || (propToShow > 0 && strategy.includePropsInResult())) {
                shownKeys.add(strategy.getSearchKey());
            }
        }
        return query.includeProperties(shownKeys);
    }
}
