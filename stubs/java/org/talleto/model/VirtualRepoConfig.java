// Stand-in for the product core: the configuration of a virtual repository.
package org.talleto.model;

import lombok.Getter;
import org.talleto.repo.RepoDetailsType;

import java.util.ArrayList;
import java.util.List;

@Getter
public class VirtualRepoConfig extends AbstractRepoConfig {
    private final VirtualRepositoryRepoTypeConfig repoTypeConfig;

    public VirtualRepoConfig(List<String> repositoryRefs, String defaultDeploymentRepoRef) {
        repoTypeConfig = new VirtualRepositoryRepoTypeConfig(new ArrayList<>(repositoryRefs), defaultDeploymentRepoRef);
    }

    @Override
    public RepoDetailsType getRepoType() {
        return RepoDetailsType.VIRTUAL;
    }

    @Override
    public boolean isReal() {
        return false;
    }
}
