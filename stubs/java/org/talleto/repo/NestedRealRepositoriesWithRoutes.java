// Stand-in for the product core: the real repositories reached through a virtual repository (nested virtuals expanded).
package org.talleto.repo;

import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.repo.virtual.VirtualRepo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class NestedRealRepositoriesWithRoutes {
    private final List<String> localReposKeys = new ArrayList<>();
    private final List<String> remoteReposKeys = new ArrayList<>();

    /**
     * The local (and federated) and remote members of the virtual repository, in resolution order. Every
     * path resolves to all members here (no include/exclude routes are modelled), so path and the two
     * collections are not consulted.
     */
    public static NestedRealRepositoriesWithRoutes resolveNestedRepositories(VirtualRepo virtualRepo, String path,
            HashSet<?> visited, HashMap<?, ?> routes) {
        NestedRealRepositoriesWithRoutes result = new NestedRealRepositoriesWithRoutes();
        virtualRepo.getResolvedRealRepoDescriptors().forEach(member -> {
            if (member instanceof LocalRepoDescriptor) {
                result.localReposKeys.add(member.getKey());
            } else if (member instanceof RemoteRepoDescriptor) {
                result.remoteReposKeys.add(member.getKey());
            }
        });
        return result;
    }

    public List<String> getLocalReposKeys() {
        return localReposKeys;
    }

    public List<String> getRemoteReposKeys() {
        return remoteReposKeys;
    }
}
