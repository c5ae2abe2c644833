// Stand-in for the product core: the configuration of a local repository.
package org.talleto.model;

import lombok.Getter;
import org.talleto.repo.RepoDetailsType;

@Getter
public class LocalRepoConfig extends AbstractRepoConfig implements LocalConfig {
    private final LocalRepositoryRepoTypeConfig repoTypeConfig = new LocalRepositoryRepoTypeConfig();

    @Override
    public RepoDetailsType getRepoType() {
        return RepoDetailsType.LOCAL;
    }

    public static class LocalRepositoryRepoTypeConfig implements RepoTypeConfig {
    }
}
