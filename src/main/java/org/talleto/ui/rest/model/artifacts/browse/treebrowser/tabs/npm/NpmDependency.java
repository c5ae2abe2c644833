package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.npm;

/**
 * A dependency of an npm package: its name and the version range asked for.
 */
public record NpmDependency(String name, String version) {
}
