/*
 * Contract for one search criterion: fluent setters take the values and comparator and return the
 * strategy, toQuery renders them as an OR clause, and includePropsInResult says whether property
 * data should accompany results.
 */
package org.talleto.ui.rest.service.artifacts.search.packagesearch.strategy;

import java.util.List;

import org.talleto.aql.api.internal.AqlBase;
import org.talleto.aql.model.AqlComparatorEnum;
import org.talleto.aql.model.AqlPhysicalFieldEnum;

public interface AqlUISearchStrategy {

    AqlUISearchStrategy values(List<String> values);

    AqlUISearchStrategy values(String... values);

    AqlUISearchStrategy comparator(AqlComparatorEnum comparator);

    AqlPhysicalFieldEnum getSearchField();

    String getSearchKey();

    AqlBase.OrClause toQuery();

    boolean includePropsInResult();

}
