// Stand-in for the product core: the Swift addon.
package org.talleto.addon.swift;

import org.talleto.repo.RepoPath;

import java.util.Map;

public interface SwiftAddon {

    /** What a stored Swift source release (<scope>/<name>/<version>.zip) declares: name, version, toolsVersion. */
    Map<String, String> getReleaseInfo(RepoPath releasePath);
}
