// Stand-in for the product core: nothing imports federated repositories here; a repository is unstable when the federation status finds it unhealthy.
package org.talleto.addon.federated;

import java.util.Set;
import java.util.TreeSet;

import org.talleto.federation.FederatedStatusService;
import org.talleto.federation.JpdFederationStatus;
import org.springframework.stereotype.Component;

@Component
public class FederatedRepoAddonImpl implements FederatedRepoAddon {
    private final FederatedStatusService federatedStatusService;

    public FederatedRepoAddonImpl(FederatedStatusService federatedStatusService) {
        this.federatedStatusService = federatedStatusService;
    }

    @Override
    public Set<String> getImportConflictsErrors() {
        return Set.of();
    }

    @Override
    public Set<String> getUnstableRepositories() {
        Set<String> unstable = new TreeSet<>();
        federatedStatusService.getAllJpdFederationStatus().forEach(jpd -> jpd.repositories().stream()
                .filter(repo -> !"HEALTHY".equals(repo.status()))
                .map(JpdFederationStatus.FederatedRepoStatus::repoKey).forEach(unstable::add));
        return unstable;
    }
}
