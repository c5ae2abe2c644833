/*
 * Adds a file-content string to the base artifact, built either from a name or with no arguments.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action;

import org.talleto.rest.common.model.artifact.BaseArtifact;

public class ViewArtifact extends BaseArtifact {
    private String fileContent;

    public ViewArtifact(String name) {
        super(name);
    }

    /**
     * Leaves the file content null until setFileContent is called.
     */
    public ViewArtifact() {
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }
}
