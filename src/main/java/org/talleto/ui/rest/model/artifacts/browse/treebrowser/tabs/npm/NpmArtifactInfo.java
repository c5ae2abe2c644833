/*
 * Holds the fields the npm tab shows for a package, on top of the inherited repository key and
 * path; equality and hash include those inherited fields.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.npm;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.BaseArtifactInfo;

/**
 * The npm tab of a package (.tgz): what its package.json says.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class NpmArtifactInfo extends BaseArtifactInfo {
    private String name;
    private String version;
    private String description;
    private String license;
    private List<String> keywords;
    private String repository;
    private List<NpmDependency> dependencies;
    private List<NpmDependency> devDependencies;
}
