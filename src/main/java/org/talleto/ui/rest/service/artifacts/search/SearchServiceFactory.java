/*
 * Gives the search endpoints a service object per call: Spring implements each abstract @Lookup
 * method to fetch the bean from the context. Prototype-scoped services such as
 * PropertySearchService and GetPropertySetsService therefore come back as new instances every
 * time.
 */
package org.talleto.ui.rest.service.artifacts.search;

import org.talleto.ui.rest.service.artifacts.search.propertysearch.GetPropertySetsService;
import org.talleto.ui.rest.service.artifacts.search.propertysearch.PropertySearchService;
import org.talleto.ui.rest.service.artifacts.search.syntax.SyntaxSearchService;
import org.springframework.beans.factory.annotation.Lookup;
import org.springframework.stereotype.Component;

@Component
public abstract class SearchServiceFactory {

    @Lookup
    public abstract PropertySearchService propertySearchService();

    @Lookup
    public abstract GetPropertySetsService getPropertySetsService();

    @Lookup
    public abstract SyntaxSearchService syntaxSearchService();
}
