// Stand-in for the product core: repository configuration lookups over the repository service.
package org.talleto.api.config;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.service.InternalRepositoryService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

@Component
public class RepositoryConfigServiceImpl implements RepositoryConfigService {
    private final InternalRepositoryService repositoryService;

    public RepositoryConfigServiceImpl(InternalRepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Override
    public RepoConfig getRepoConfigByKey(String key) {
        return repositoryService.getRepoConfigByKey(key);
    }

    @Override
    public List<RepoConfig> getRepoConfigsByType(RepoDetailsType type) {
        return getRepoConfigsByTypes(Set.of(type));
    }

    @Override
    public List<RepoConfig> getRepoConfigsByTypes(Set<RepoDetailsType> types) {
        return getRepoConfigsByProjectAndType(key -> true, types);
    }

    @Override
    public List<RepoConfig> getRepoConfigsByProjectAndType(Function<String, Boolean> projectFilter, Set<RepoDetailsType> types) {
        return new ArrayList<>(repositoryService.getAllRepoConfigs().stream()
                .filter(c -> types.contains(c.getRepoType()) && projectFilter.apply(c.getKey())).toList());
    }

    @Override
    public Collection<String> getRepoConfigKeysByProjectAndType(Function<String, Boolean> projectFilter, Set<RepoDetailsType> types) {
        return getRepoConfigsByProjectAndType(projectFilter, types).stream().map(RepoConfig::getKey).toList();
    }

    @Override
    public List<RepoConfig> getRepoConfigsBySearchPattern(Set<RepoDetailsType> types, Set<RepoType> packageTypes,
            String projectKey, String keySearch) {
        return repositoryService.getRepoConfigsBySearchPattern(types, packageTypes, projectKey, keySearch);
    }

    @Override
    public Collection<RepoConfig> getAllRepoConfigsBySearchPattern(String keySearch) {
        return repositoryService.getAllRepoConfigs().stream()
                .filter(c -> StringUtils.isBlank(keySearch) || StringUtils.containsIgnoreCase(c.getKey(), keySearch)).toList();
    }
}
