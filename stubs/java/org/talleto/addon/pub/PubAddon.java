// Stand-in for the product core: the Pub addon.
package org.talleto.addon.pub;

import org.talleto.repo.RepoPath;

public interface PubAddon {

    /** What the pubspec.yaml of a stored Pub package archive declares; empty when it holds none. */
    PubMetadataInfo getPubMetadataToUiModel(RepoPath repoPath);
}
