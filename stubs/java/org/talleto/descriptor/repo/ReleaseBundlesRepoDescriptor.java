// Stand-in for the product core: the configuration of a release bundles repository.
package org.talleto.descriptor.repo;

public class ReleaseBundlesRepoDescriptor extends LocalRepoDescriptor {
    public ReleaseBundlesRepoDescriptor() {
        setType(RepoType.ReleaseBundles);
    }
}
