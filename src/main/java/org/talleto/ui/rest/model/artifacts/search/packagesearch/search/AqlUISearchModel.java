package org.talleto.ui.rest.model.artifacts.search.packagesearch.search;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.aql.model.AqlComparatorEnum;
import org.talleto.rest.common.model.RestModel;

/**
 * One criterion of a package search: id "repo" names repositories, any other id is a property key; the item
 * must compare true with one of the values.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AqlUISearchModel implements RestModel {
    private String id;
    private AqlComparatorEnum comparator;
    private List<String> values;
}
