/*
 * Serves two kinds of request on one endpoint, chosen by the type of the request model. A
 * BaseSearchResult is looked up again by repository, folder and name. A PropertySearch becomes a
 * files-only query with one clause per property key plus a clause over the selected repositories.
 * Either query is streamed lazily, and every row the user may read becomes a BaseSearchResult of
 * repository, path, name and modification time.
 */
package org.talleto.ui.rest.service.artifacts.search.propertysearch;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.security.AuthorizationService;
import org.talleto.aql.AqlService;
import org.talleto.aql.api.domain.sensitive.AqlApiItem;
import org.talleto.aql.api.internal.AqlBase;
import org.talleto.aql.model.AqlComparatorEnum;
import org.talleto.aql.model.AqlDomainEnum;
import org.talleto.aql.model.AqlPhysicalFieldEnum;
import org.talleto.aql.result.AqlLazyResult;
import org.talleto.aql.result.rows.AqlBaseFullRowImpl;
import org.talleto.aql.result.rows.AqlItem;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.rest.exception.BadRequestException;
import org.talleto.ui.rest.model.artifacts.search.BaseSearchResult;
import org.talleto.ui.rest.model.artifacts.search.propertysearch.PropertySearch;
import org.talleto.ui.rest.service.artifacts.search.packagesearch.strategy.AqlUIPropertySearchStrategy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Finds the files whose properties match a PropertySearch and that the user may read. Given a
 * BaseSearchResult instead (saving a result), it answers that item as it is now, if it still exists and
 * may be read.
 */
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class PropertySearchService implements RestService {

    /**
     * Property criteria are matched in the properties subdomain of items.
     */
    private static final AqlDomainEnum[] PROPERTIES = {AqlDomainEnum.properties};

    @Autowired
    private AqlService aqlService;
    @Autowired
    private AuthorizationService authorizationService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        AqlBase query = AqlApiItem.create();
        // The pattern binds result only when the model is a BaseSearchResult; any other model,
        // null included, goes to the property-search branch.
        if (request.getImodel() instanceof BaseSearchResult result) {
            // A null relative path becomes empty, and leading and trailing slashes are stripped
            // before the path is split.
            String path = StringUtils.strip(StringUtils.defaultString(result.getRelativePath()), "/");
            // Splits the path into folder and name. For example, "a/b/c.jar" gives folder "a/b"
            // and name "c.jar". A top-level "c.jar" gives folder "." and name "c.jar", since
            // substringAfterLast on "/c.jar" returns "c.jar".
            query.filter(new AqlBase.CriteriaClause(AqlPhysicalFieldEnum.itemRepo, AqlComparatorEnum.equals, result.getRepoKey()))
                    .filter(new AqlBase.CriteriaClause(AqlPhysicalFieldEnum.itemPath, AqlComparatorEnum.equals,
                            path.contains("/") ? StringUtils.substringBeforeLast(path, "/") : "."))
                    .filter(new AqlBase.CriteriaClause(AqlPhysicalFieldEnum.itemName, AqlComparatorEnum.equals,
                            StringUtils.substringAfterLast("/" + path, "/")));
        } else {
            // A null model, or one with no property keys, is refused before any query runs.
            PropertySearch search = (PropertySearch) request.getImodel();
            if (search == null || search.getPropertyKeyValues().isEmpty()) {
                throw new BadRequestException("A property search needs at least one property key");
            }
            // Only files are searched in this branch, unlike the single-item lookup above, which
            // has no item-type filter.
            query.filter(new AqlBase.CriteriaClause(AqlPhysicalFieldEnum.itemType, AqlComparatorEnum.equals, "file"));
            for (PropertySearch.PropertyKeyValues keyValues : search.getPropertyKeyValues()) {
                // Values with wildcards (* or ?) are matched, others compared as they are.
                boolean wildcards = keyValues.getValues().stream().anyMatch(v -> StringUtils.containsAny(v, "*?"));
                // Each key adds its own OR clause, and every key must hold. For example, k1=[a,b]
                // and k2=[c] find files whose k1 is a or b and whose k2 is c. A single wildcard
                // value switches the whole key to matches.
                query.filter(new AqlUIPropertySearchStrategy(keyValues.getKey(), PROPERTIES).values(keyValues.getValues())
                        .comparator(wildcards ? AqlComparatorEnum.matches : AqlComparatorEnum.equals).toQuery());
            }
            // Limits results to any of the selected repositories.
            AqlBase.OrClause repos = AqlApiItem.or();
            search.getSelectedRepositories().forEach(repo -> repos.append(
                    new AqlBase.CriteriaClause(AqlPhysicalFieldEnum.itemRepo, AqlComparatorEnum.equals, repo)));
            query.filter(repos);
        }
        List<BaseSearchResult> results = new ArrayList<>();
        // Rows are pulled one at a time, and try-with-resources closes the lazy result.
        try (AqlLazyResult<AqlItem> rows = aqlService.executeQueryLazy(query)) {
            for (AqlItem row; (row = rows.next()) != null; ) {
                AqlBaseFullRowImpl item = (AqlBaseFullRowImpl) row;
                // Unreadable items are dropped without an error, so the user sees only the items
                // they may read.
                if (authorizationService.canRead(item.getRepoPath())) {
                    results.add(new BaseSearchResult(item.getRepo(), item.getRepoPath().getPath(), item.getName(),
                            item.getModified().getTime()));
                }
            }
        }
        // An empty list is answered when nothing matched or nothing matched was readable.
        response.iModelList(results);
    }
}
