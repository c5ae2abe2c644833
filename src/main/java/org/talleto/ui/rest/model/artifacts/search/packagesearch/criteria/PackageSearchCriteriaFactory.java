/*
 * Builds one package search criterion through a single create method that takes no arguments.
 */
package org.talleto.ui.rest.model.artifacts.search.packagesearch.criteria;

public interface PackageSearchCriteriaFactory {

    PackageSearchCriteria.PackageSearchCriterion create();
}
