package org.talleto.rest.common.model.artifact;

import org.talleto.rest.common.model.BaseModel;

/**
 * An action on an artifact, named by the action.
 */
public class BaseArtifact extends BaseModel {
    private String name;

    public BaseArtifact() {
    }

    public BaseArtifact(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
