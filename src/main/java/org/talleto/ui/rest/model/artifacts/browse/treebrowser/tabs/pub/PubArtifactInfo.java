/*
 * Carries Pub package data for an artifact tab: package info, regular and dev dependency metadata,
 * and environment metadata.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.pub;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.talleto.addon.pub.PubDependencyMetadataInfo;
import org.talleto.addon.pub.PubEnvironmentMetadataInfo;
import org.talleto.addon.pub.PubInfo;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.BaseArtifactInfo;

@Getter
@Setter
public class PubArtifactInfo extends BaseArtifactInfo {

    private PubInfo info;
    private List<PubDependencyMetadataInfo> dependencies;
    /**
     * Dev dependencies share the metadata type of regular ones. Like every field here, they have
     * no default and stay null until set.
     */
    private List<PubDependencyMetadataInfo> devDependencies;
    private List<PubEnvironmentMetadataInfo> environment;
}
