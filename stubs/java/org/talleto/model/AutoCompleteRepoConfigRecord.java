// Stand-in for the product core: the short form of a repository configuration that auto-complete answers.
package org.talleto.model;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.RepoDetailsType;

public record AutoCompleteRepoConfigRecord(String repoKey, RepoDetailsType repoType, RepoType packageType) {

    public static AutoCompleteRepoConfigRecord valueOf(RepoConfig repoConfig) {
        return new AutoCompleteRepoConfigRecord(repoConfig.getKey(), repoConfig.getRepoType(), repoConfig.getPackageType());
    }
}
