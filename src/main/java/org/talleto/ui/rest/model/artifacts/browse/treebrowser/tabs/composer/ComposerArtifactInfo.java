/*
 * Adds no fields to BaseArtifactInfo; it only gives Composer artifacts their own type.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.composer;

import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.BaseArtifactInfo;

public class ComposerArtifactInfo extends BaseArtifactInfo {


}
