/*
 * Hands out a new RepoNativeSearchService on each call, since Spring overrides the @Lookup method
 * to fetch the prototype bean.
 */
package org.talleto.ui.rest.service.artifacts.search;

import org.springframework.beans.factory.annotation.Lookup;
import org.springframework.stereotype.Component;

@Component
public abstract class NativeSearchServiceFactory {

    @Lookup
    public abstract RepoNativeSearchService repoNativeSearchService();
}
