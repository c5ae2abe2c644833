// Stand-in for the product core: the configuration of a federated repository.
package org.talleto.model;

import lombok.Getter;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.federated.FederatedMember;

import java.util.ArrayList;
import java.util.List;

@Getter
public class FederatedRepoConfig extends AbstractRepoConfig implements LocalConfig {
    private final FederatedRepositoryRepoTypeConfig repoTypeConfig = new FederatedRepositoryRepoTypeConfig();

    public FederatedRepoConfig() {
    }

    public FederatedRepoConfig(List<String> memberUrls) {
        if (memberUrls != null) {
            memberUrls.forEach(url -> repoTypeConfig.getFederatedMembers().add(new FederatedMember(url, true)));
        }
    }

    @Override
    public RepoDetailsType getRepoType() {
        return RepoDetailsType.FEDERATED;
    }

    @Getter
    public static class FederatedRepositoryRepoTypeConfig implements RepoTypeConfig {
        private final List<FederatedMember> federatedMembers = new ArrayList<>();
    }
}
