/*
 * Hands out the tree browser services through Spring lookup-method injection; both are
 * prototype-scoped, so every call returns a new instance.
 */
package org.talleto.ui.rest.service.artifacts.browse;

import org.talleto.ui.rest.service.artifacts.browse.treebrowser.tabs.npm.NpmViewService;
import org.talleto.ui.rest.service.artifacts.browse.treebrowser.tree.BrowseTreeNodesV2Service;
import org.springframework.beans.factory.annotation.Lookup;
import org.springframework.stereotype.Component;

@Component
public abstract class BrowseServiceFactory {

    @Lookup
    public abstract BrowseTreeNodesV2Service getBrowseTreeNodesV2Service();

    @Lookup
    public abstract NpmViewService npmViewService();
}
