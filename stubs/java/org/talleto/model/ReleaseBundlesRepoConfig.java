// Stand-in for the product core: the configuration of a release bundles repository.
package org.talleto.model;

import org.talleto.repo.RepoDetailsType;

public class ReleaseBundlesRepoConfig extends LocalRepoConfig {

    @Override
    public RepoDetailsType getRepoType() {
        return RepoDetailsType.RELEASE_BUNDLE;
    }
}
