/*
 * Holds Alpine package details for an artifact tab: an AlpineInfo object and a list of dependency
 * strings. Both fields start as null and are read and replaced through plain getters and setters.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.alpine;

import java.util.List;

import org.talleto.addon.alpine.AlpineInfo;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.BaseArtifactInfo;

public class AlpineArtifactInfo extends BaseArtifactInfo {
    private AlpineInfo alpineInfo;
    private List<String> alpineDependencies;

    public AlpineInfo getAlpineInfo() {
        return alpineInfo;
    }

    public void setAlpineInfo(AlpineInfo alpineInfo) {
        this.alpineInfo = alpineInfo;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits show here.
     */
    public List<String> getAlpineDependencies() {
        return alpineDependencies;
    }

    public void setAlpineDependencies(List<String> alpineDependencies) {
        this.alpineDependencies = alpineDependencies;
    }
}
