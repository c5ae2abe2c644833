/*
 * Property search strategy that ORs together one "matches" criterion per value on the configured
 * key and subdomain path, and always asks for properties to be included in the results.
 */
package org.talleto.ui.rest.service.artifacts.search.packagesearch.strategy;

import org.talleto.aql.api.domain.sensitive.AqlApiItem;
import org.talleto.aql.api.internal.AqlBase;
import org.talleto.aql.model.AqlComparatorEnum;
import org.talleto.aql.model.AqlDomainEnum;
import org.talleto.util.CollectionUtils;

public class AqlUINpmKeywordsSearchStrategy extends AqlUIPropertySearchStrategy {

    public AqlUINpmKeywordsSearchStrategy(String key, AqlDomainEnum[] subdomainPath) {
        super(key, subdomainPath);
    }

    @Override
    public AqlBase.OrClause toQuery() {
        AqlBase.OrClause query = AqlApiItem.or();

        // With null or empty values the OR clause is returned with nothing appended.
        if (CollectionUtils.notNullOrEmpty(values)) {
            // Each value is trimmed and wrapped as *"value"*, so " react " becomes the pattern
            // *"react"*, which matches any property value containing that quoted word.
            values.forEach(value ->
                    query.append(new AqlBase.PropertyCriteriaClause(key, AqlComparatorEnum.matches,"*\"" + value.trim() + "\"*", subdomainPath))
            );
        }

        return query;
    }

    @Override
    public boolean includePropsInResult() {
        return true;
    }
}
