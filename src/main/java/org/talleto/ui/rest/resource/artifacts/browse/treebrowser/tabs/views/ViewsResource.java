package org.talleto.ui.rest.resource.artifacts.browse.treebrowser.tabs.views;

import org.talleto.rest.common.resource.BaseResource;
import org.springframework.stereotype.Component;

/**
 * Runs the tab view services for the view resources, which pass in their own request context
 * (this bean maps no path of its own).
 */
@Component
public class ViewsResource extends BaseResource {
}
