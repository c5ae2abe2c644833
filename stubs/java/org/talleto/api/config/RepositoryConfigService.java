// Stand-in for the product core: lookups of repository configurations by kind, project and key.
package org.talleto.api.config;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoDetailsType;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public interface RepositoryConfigService {

    /** The configuration of any configured repository (or remote cache), or null. */
    RepoConfig getRepoConfigByKey(String key);

    List<RepoConfig> getRepoConfigsByType(RepoDetailsType type);

    List<RepoConfig> getRepoConfigsByTypes(Set<RepoDetailsType> types);

    /** The configurations of these kinds whose key the project filter accepts. */
    List<RepoConfig> getRepoConfigsByProjectAndType(Function<String, Boolean> projectFilter, Set<RepoDetailsType> types);

    Collection<String> getRepoConfigKeysByProjectAndType(Function<String, Boolean> projectFilter, Set<RepoDetailsType> types);

    /** The configurations of these kinds and package types (all when null or empty) in the project, key containing keySearch. */
    List<RepoConfig> getRepoConfigsBySearchPattern(Set<RepoDetailsType> types, Set<RepoType> packageTypes, String projectKey,
            String keySearch);

    /** All configurations whose key contains keySearch (any case; all for a blank one). */
    Collection<RepoConfig> getAllRepoConfigsBySearchPattern(String keySearch);
}
