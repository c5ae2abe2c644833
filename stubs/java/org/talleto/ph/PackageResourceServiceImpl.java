// Stand-in for the product core: package information of npm packages (read by the npm addon), and which repositories a virtual one may include.
package org.talleto.ph;

import com.fasterxml.jackson.databind.JsonNode;
import com.jfrog.ph.acl.exception.PackageException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;
import org.talleto.addon.npm.NpmAddon;
import org.talleto.api.repo.RepositoryService;
import org.talleto.model.RepoConfig;
import org.talleto.model.VirtualRepoConfig;
import org.talleto.repo.RepoPathFactory;

@Component
public class PackageResourceServiceImpl implements PackageResourceService {
    private final NpmAddon npmAddon;
    private final RepositoryService repositoryService;

    public PackageResourceServiceImpl(NpmAddon npmAddon, RepositoryService repositoryService) {
        this.npmAddon = npmAddon;
        this.repositoryService = repositoryService;
    }

    @Override
    public Response getPackageInfo(String repoKey, String path) throws PackageException {
        JsonNode packageJson = npmAddon.getPackageJson(RepoPathFactory.create(repoKey, path));
        if (packageJson == null) {
            throw new PackageException("No package information in " + repoKey + "/" + path);
        }
        return Response.ok(packageJson.toString(), MediaType.APPLICATION_JSON).build();
    }

    /**
     * A name is allowed when it is a repository of the list's kind and the virtual's package type, not the virtual
     * itself, and not a virtual repository that already reaches the virtual (a cycle).
     */
    @Override
    public Map<RepoListType, List<String>> getVirtualAllowedRepos(VirtualRepoConfig virtualRepo, Map<RepoListType, List<String>> repoLists) {
        Map<RepoListType, List<String>> allowed = new EnumMap<>(RepoListType.class);
        repoLists.forEach((listType, keys) -> allowed.put(listType, keys == null ? List.of() : keys.stream()
                .filter(key -> isAllowed(virtualRepo, listType, repositoryService.getRepoConfigByKey(key)))
                .toList()));
        return allowed;
    }

    private boolean isAllowed(VirtualRepoConfig virtualRepo, RepoListType listType, RepoConfig candidate) {
        return candidate != null && candidate.getRepoType().name().equals(listType.name())
                && candidate.getPackageType() == virtualRepo.getPackageType()
                && !candidate.getKey().equals(virtualRepo.getKey())
                && !reaches(candidate, virtualRepo.getKey(), new HashSet<>());
    }

    private boolean reaches(RepoConfig repo, String targetKey, Set<String> seen) {
        if (!(repo instanceof VirtualRepoConfig virtual) || !seen.add(repo.getKey())) {
            return false;
        }
        return virtual.getRepoTypeConfig().getRepositoryRefs().stream().anyMatch(ref -> ref.equals(targetKey)
                || reaches(repositoryService.getRepoConfigByKey(ref), targetKey, seen));
    }
}
