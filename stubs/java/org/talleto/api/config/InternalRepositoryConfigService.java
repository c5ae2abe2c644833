// Stand-in for the product core: repository configuration lookups as the core itself sees them.
package org.talleto.api.config;

import org.talleto.model.RepoConfig;

public interface InternalRepositoryConfigService extends RepositoryConfigService {

    /** As getRepoConfigByKey(key); with validateKey, a key that cannot name a repository is refused with an IllegalArgumentException. */
    RepoConfig getRepoConfigByKey(String key, boolean validateKey);
}
