/*
 * Builds the AQL clause for one property key. The strategy is set up fluently with values and a
 * comparator, and toQuery then yields an OR of one property criterion per value, each checked
 * against the key in the given subdomain path. The search field is always the property value, and
 * this strategy never asks for its property to be included in results.
 */
package org.talleto.ui.rest.service.artifacts.search.packagesearch.strategy;

import java.util.Arrays;
import java.util.List;

import org.talleto.aql.api.domain.sensitive.AqlApiItem;
import org.talleto.aql.api.internal.AqlBase;
import org.talleto.aql.model.AqlComparatorEnum;
import org.talleto.aql.model.AqlDomainEnum;
import org.talleto.aql.model.AqlPhysicalFieldEnum;
import org.talleto.util.CollectionUtils;

/**
 * Searches one property key: the item must carry the key with a value that compares true with one of the
 * values (equals by default).
 */
public class AqlUIPropertySearchStrategy implements AqlUISearchStrategy {

    protected final String key;
    protected final AqlDomainEnum[] subdomainPath;
    /**
     * Not final and null until values is called; toQuery treats null or empty as no criteria.
     */
    protected List<String> values;
    /**
     * Defaults to equals, so a strategy used without calling comparator() compares values exactly.
     */
    protected AqlComparatorEnum comparator = AqlComparatorEnum.equals;

    public AqlUIPropertySearchStrategy(String key, AqlDomainEnum[] subdomainPath) {
        this.key = key;
        this.subdomainPath = subdomainPath;
    }

    @Override
    public AqlUISearchStrategy values(List<String> values) {
        this.values = values;
        return this;
    }

    @Override
    public AqlUISearchStrategy values(String... values) {
        // Arrays.asList wraps the varargs array as a fixed-size list view rather than copying it.
        return values(Arrays.asList(values));
    }

    @Override
    public AqlUISearchStrategy comparator(AqlComparatorEnum comparator) {
        this.comparator = comparator;
        return this;
    }

    @Override
    public AqlPhysicalFieldEnum getSearchField() {
        return AqlPhysicalFieldEnum.propertyValue;
    }

    @Override
    public String getSearchKey() {
        return key;
    }

    /**
     * With values a and b and comparator matches, the result is OR(key matches a, key matches b).
     * With no values the OR clause is returned with no children.
     */
    @Override
    public AqlBase.OrClause toQuery() {
        AqlBase.OrClause query = AqlApiItem.or();
        if (CollectionUtils.notNullOrEmpty(values)) {
            values.forEach(value -> query.append(new AqlBase.PropertyCriteriaClause(key, comparator, value, subdomainPath)));
        }
        return query;
    }

    /**
     * Because this is false, PackageSearchHelper adds the key to the shown properties only when it
     * is asked to include every search key.
     */
    @Override
    public boolean includePropsInResult() {
        return false;
    }
}
