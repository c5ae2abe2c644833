/*
 * Wraps a build JSON string as a REST model whose file resource is that string.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.builds;

import org.talleto.rest.common.model.FileModel;
import org.talleto.rest.common.model.RestModel;

public class BuildJsonInfo implements RestModel, FileModel {
    private String buildJson;

    public BuildJsonInfo(String buildJson) {
        this.buildJson = buildJson;
    }

    /**
     * Returns the exact string given to the constructor, which may be null.
     */
    @Override
    public Object getFileResource() {
        return buildJson;
    }
}
