/*
 * Adds a download path and an optional validation flag to the base artifact, exposed through plain
 * getters and setters, with one constructor taking nothing and one taking a name.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action;

import org.talleto.rest.common.model.artifact.BaseArtifact;

public class DownloadArtifact extends BaseArtifact {
    private String downloadPath;
    /**
     * The flag is boxed, so it can stay null when no value was given, which is distinct from an
     * explicit false.
     */
    private Boolean xrayValidation = null;

    public DownloadArtifact(){};
    public DownloadArtifact(String name) {
        super(name);
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public Boolean getXrayValidation() {
        return xrayValidation;
    }

    public void setXrayValidation(Boolean xrayValidation) {
        this.xrayValidation = xrayValidation;
    }
}
