// Stand-in for the product core: the configuration of a remote repository's cache ("<remote>-cache").
package org.talleto.model;

import lombok.Getter;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.remote.RemoteCacheRepoTypeConfig;

@Getter
public class LocalCacheRepoConfig extends AbstractRepoConfig implements LocalConfig {
    private final RemoteCacheRepoTypeConfig repoTypeConfig;

    public LocalCacheRepoConfig(String url, String username) {
        repoTypeConfig = new RemoteCacheRepoTypeConfig(url, username);
    }

    @Override
    public RepoDetailsType getRepoType() {
        return RepoDetailsType.REMOTE;
    }

    @Override
    public boolean isCache() {
        return true;
    }
}
