// Stand-in for the product core: repository configuration lookups as the core itself sees them.
package org.talleto.api.config;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;
import org.talleto.model.RepoConfig;
import org.talleto.repo.service.InternalRepositoryService;

/** The one RepositoryConfigService bean that injection picks (it is also the InternalRepositoryConfigService). */
@Primary
@Component
public class InternalRepositoryConfigServiceImpl extends RepositoryConfigServiceImpl implements InternalRepositoryConfigService {

    public InternalRepositoryConfigServiceImpl(InternalRepositoryService repositoryService) {
        super(repositoryService);
    }

    @Override
    public RepoConfig getRepoConfigByKey(String key, boolean validateKey) {
        if (validateKey && (StringUtils.isBlank(key) || StringUtils.containsAny(key, '/', '\\'))) {
            throw new IllegalArgumentException("Invalid repository key '" + key + "'");
        }
        return getRepoConfigByKey(key);
    }
}
