package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs;

import lombok.Data;

import org.talleto.rest.common.model.RestModel;

/**
 * The item a tab shows information about.
 */
@Data
public class BaseArtifactInfo implements RestModel, IArtifactInfo {
    private String repoKey;
    private String path;
}
