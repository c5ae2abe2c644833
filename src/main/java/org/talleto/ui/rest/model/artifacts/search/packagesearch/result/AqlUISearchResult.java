/*
 * A UI search result that is built up by passing query rows to aggregateRow, which returns a
 * result. It exposes its domain, hidden from JSON, and its extra fields both as a map and as a
 * multimap.
 */
package org.talleto.ui.rest.model.artifacts.search.packagesearch.result;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.HashMultimap;

import java.util.Collection;
import java.util.Map;

import org.talleto.aql.model.AqlDomainEnum;
import org.talleto.aql.result.rows.FullRow;

public interface AqlUISearchResult {

    @JsonIgnore
    AqlDomainEnum getDomain();

    Map<String, Collection<String>> getExtraFields();

    HashMultimap<String,String> getExtraFieldsMap();

    AqlUISearchResult aggregateRow(FullRow row);
}
