// Stand-in for the product core: a repository that stores artifacts itself (local, federated or remote).
package org.talleto.descriptor.repo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class RealRepoDescriptor extends RepoDescriptor {
    private boolean blackedOut;
    private boolean offline;

    @Override
    public boolean isReal() {
        return true;
    }

    public abstract boolean isCache();
}
