// Stand-in for the product core: the real repositories behind a virtual one, with the virtual routes that lead to each.
package org.talleto.repo;

import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.descriptor.repo.RepoDescriptor;
import org.talleto.descriptor.repo.VirtualRepoDescriptor;
import org.talleto.repo.virtual.VirtualRepo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NestedRealRepositoriesWithRoutes {
    private final List<String> localReposKeys = new ArrayList<>();
    private final List<String> remoteReposKeys = new ArrayList<>();
    private final Map<String, List<List<VirtualRepo>>> routes = new LinkedHashMap<>();

    public static NestedRealRepositoriesWithRoutes resolveNestedRepositories(VirtualRepo virtualRepo, String path,
            Set<String> visited, Map<String, Object> cache) {
        if (virtualRepo == null) {
            return null;
        }
        NestedRealRepositoriesWithRoutes result = new NestedRealRepositoriesWithRoutes();
        result.resolve(virtualRepo, new ArrayList<>(), visited);
        return result;
    }

    private void resolve(VirtualRepo virtual, List<VirtualRepo> route, Set<String> visited) {
        if (!visited.add(virtual.getKey())) {
            return;
        }
        List<VirtualRepo> here = new ArrayList<>(route);
        here.add(virtual);
        for (RepoDescriptor member : virtual.getDescriptor().getRepositories()) {
            if (member instanceof VirtualRepoDescriptor nested) {
                resolve(new VirtualRepo(nested), here, visited);
            } else {
                (member instanceof RemoteRepoDescriptor ? remoteReposKeys : localReposKeys).add(member.getKey());
                routes.computeIfAbsent(member.getKey(), k -> new ArrayList<>()).add(here);
            }
        }
    }

    /** The keys of every real repository reached. */
    public List<String> getPaths() {
        List<String> paths = new ArrayList<>(localReposKeys);
        paths.addAll(remoteReposKeys);
        return paths;
    }

    public List<String> getLocalReposKeys() {
        return localReposKeys;
    }

    public List<String> getRemoteReposKeys() {
        return remoteReposKeys;
    }

    public List<List<VirtualRepo>> getRoutesByRepoKey(String repoKey) {
        return routes.getOrDefault(repoKey, List.of());
    }
}
