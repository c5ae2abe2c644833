// Stand-in for the product core: the Pub metadata shown in the tree browser's Pub tab.
package org.talleto.addon.pub;

import java.util.List;

import lombok.Data;

@Data
public class PubMetadataInfo {
    private PubInfo info;
    private List<PubDependencyMetadataInfo> dependencies;
    private List<PubDependencyMetadataInfo> devDependencies;
    private List<PubEnvironmentMetadataInfo> environment;
}
