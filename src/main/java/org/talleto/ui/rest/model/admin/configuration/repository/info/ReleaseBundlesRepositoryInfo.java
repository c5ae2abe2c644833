/*
 * Repository info entry for release bundle repositories, built straight from a repository
 * configuration.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.info;

import org.talleto.model.RepoConfig;

class ReleaseBundlesRepositoryInfo extends RepositoryInfo {
    ReleaseBundlesRepositoryInfo(RepoConfig repoConfig) {
        this.repoKey = repoConfig.getKey();
        // The type shown is the configuration's package type rendered as text.
        this.repoType = repoConfig.getPackageType().toString();
        // Turns off the reindex action for these repositories.
        this.hasReindexAction= false;
    }
}
