/*
 * Wraps a path for a watch action, or wraps nothing when built with no arguments.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action;

import org.talleto.rest.common.model.artifact.BaseArtifact;

public class WatchArtifact extends BaseArtifact {
    public WatchArtifact() {
    }

    public WatchArtifact(String path) {
        super(path);
    }
}
