// Stand-in for the product core: projects derived from the repositories' project keys.
package org.talleto.projects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.SecurityService;
import org.talleto.descriptor.repo.RepoDescriptor;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

@Component
public class ProjectsServiceImpl implements ProjectsService {
    private final RepositoryService repositoryService;

    public ProjectsServiceImpl(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Override
    public Set<String> getAllProjectKeys() {
        return repositoryService.getAllRepoKeys().stream().map(repositoryService::repoDescriptorByKey)
                .map(RepoDescriptor::getProjectKey).filter(Objects::nonNull).collect(Collectors.toCollection(TreeSet::new));
    }

    @Override
    public String getProjectDisplayName(String projectKey) {
        return projectKey;
    }

    @Override
    public Set<String> getProjectRepositoriesKeys(String projectKey, boolean includeShared) {
        return repositoryService.getAllRepoKeys().stream()
                .filter(key -> projectKey != null && projectKey.equals(repositoryService.repoDescriptorByKey(key).getProjectKey()))
                .collect(Collectors.toCollection(TreeSet::new));
    }

    @Override
    public Map<String, String> getRepoKeyToProjectMap(Set<String> repoKeys, boolean includeShared) {
        Map<String, String> result = new HashMap<>();
        for (String key : repoKeys) {
            RepoDescriptor repo = repositoryService.repoDescriptorByKey(key);
            if (repo != null && repo.getProjectKey() != null) {
                result.put(key, repo.getProjectKey());
            }
        }
        return result;
    }

    @Autowired
    private SecurityService securityService;

    @Override
    public boolean isProjectAdmin(String projectKey) {
        return securityService.isProjectAdmin(projectKey);
    }

    @Override
    public Set<String> getAllProjectsManagedByUser() {
        return getAllProjectKeys().stream().filter(securityService::isProjectAdmin)
                .collect(Collectors.toCollection(TreeSet::new));
    }

    @Override
    public long getProjectStorageQuotaBytes(String projectKey) {
        return 0;
    }
}
