/*
 * Names an artifact to zap. Its no-argument constructor is package-private.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action;

import org.talleto.rest.common.model.artifact.BaseArtifact;

public class ZapArtifact extends BaseArtifact {
    public ZapArtifact(String name) {
        super(name);
    }

    ZapArtifact(){}
}
