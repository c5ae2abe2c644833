package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs;

/**
 *  Marker interface for all additional/extended info objects
 */
public interface IArtifactInfo {
}
