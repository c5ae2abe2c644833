// Stand-in for the product core: a live virtual repository, resolved over its members (nested virtuals included).
package org.talleto.repo.virtual;

import org.talleto.api.context.ContextHelper;
import org.talleto.api.repo.VirtualRepoItem;
import org.talleto.api.repo.exception.ItemNotFoundRuntimeException;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.descriptor.repo.RepoDescriptor;
import org.talleto.descriptor.repo.VirtualRepoDescriptor;
import org.talleto.repo.LocalRepo;
import org.talleto.repo.RemoteRepo;
import org.talleto.repo.Repo;
import org.talleto.repo.RepoPath;
import org.talleto.util.PathMatcher;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class VirtualRepo implements Repo<VirtualRepoDescriptor> {
    private final VirtualRepoDescriptor descriptor;

    public VirtualRepo(VirtualRepoDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public VirtualRepoDescriptor getDescriptor() {
        return descriptor;
    }

    /** The real members, in resolution order, with nested virtual repositories expanded (each once). */
    public List<RepoDescriptor> getResolvedRealRepoDescriptors() {
        Set<RepoDescriptor> result = new LinkedHashSet<>();
        resolve(descriptor, result, new HashSet<>());
        return List.copyOf(result);
    }

    private static void resolve(VirtualRepoDescriptor virtual, Set<RepoDescriptor> result, Set<String> visited) {
        if (!visited.add(virtual.getKey())) {
            return;
        }
        for (RepoDescriptor member : virtual.getRepositories()) {
            if (member instanceof VirtualRepoDescriptor nested) {
                resolve(nested, result, visited);
            } else {
                result.add(member);
            }
        }
    }

    public Set<LocalRepo> getResolvedLocalAndFederatedRepos() {
        Set<LocalRepo> repos = new LinkedHashSet<>();
        getResolvedRealRepoDescriptors().stream().filter(r -> r instanceof LocalRepoDescriptor)
                .forEach(r -> repos.add(new LocalRepo<>((LocalRepoDescriptor) r)));
        return repos;
    }

    public Set<RemoteRepo> getResolvedRemoteRepos() {
        Set<RemoteRepo> repos = new LinkedHashSet<>();
        getResolvedRealRepoDescriptors().stream().filter(r -> r instanceof RemoteRepoDescriptor)
                .forEach(r -> repos.add(new RemoteRepo<>((RemoteRepoDescriptor) r)));
        return repos;
    }

    /** Whether the path passes the virtual repository's include and exclude patterns. */
    public boolean accepts(RepoPath repoPath) {
        return PathMatcher.matches(repoPath.getPath(), descriptor.getIncludesPattern(), descriptor.getExcludesPattern());
    }

    public boolean isPathPatternValid(RepoPath repoPath, String path) {
        return PathMatcher.matches(path, descriptor.getIncludesPattern(), descriptor.getExcludesPattern());
    }

    /** The member item the path resolves to, or null. */
    public VirtualRepoItem getVirtualRepoItem(RepoPath repoPath) {
        try {
            return new VirtualRepoItem(ContextHelper.get().getRepositoryService().getVirtualFileInfo(repoPath));
        } catch (ItemNotFoundRuntimeException e) {
            return null;
        }
    }
}
