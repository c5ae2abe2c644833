// Stand-in for the product core: the configuration of a remote repository.
package org.talleto.model;

import lombok.Getter;
import lombok.Setter;
import org.talleto.repo.RepoDetailsType;

@Getter
public class RemoteRepoConfig extends AbstractRepoConfig implements RealRepoConfig {
    private final RemoteRepositoryRepoTypeConfig repoTypeConfig;

    public RemoteRepoConfig(String url, String username) {
        repoTypeConfig = new RemoteRepositoryRepoTypeConfig(url, username);
    }

    @Override
    public RepoDetailsType getRepoType() {
        return RepoDetailsType.REMOTE;
    }

    @Setter
    private boolean smart;

    public String getUrl() {
        return repoTypeConfig.getUrl();
    }
}
