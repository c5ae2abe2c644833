// Stand-in for the product core: the type-specific part of a remote repository's cache.
package org.talleto.repo.remote;

import org.talleto.model.RemoteRepositoryRepoTypeConfig;

public class RemoteCacheRepoTypeConfig extends RemoteRepositoryRepoTypeConfig {
    public RemoteCacheRepoTypeConfig(String url, String username) {
        super(url, username);
    }
}
