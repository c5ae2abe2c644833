/*
 * Names an artifact to show in the tree by passing the name to the base artifact.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action;

import org.talleto.rest.common.model.artifact.BaseArtifact;

public class ShowInTreeArtifact extends BaseArtifact {
    public ShowInTreeArtifact(String name) {
        super(name);
    }
}
