// Stand-in for the product core: federation of repositories with mirrors on peer servers.
package org.talleto.federation;

import java.util.List;

import org.talleto.repo.FederationPriorityUpdateRtfsResponse;
import org.talleto.repo.RepoPriority;

public interface FederatedRepoService {

    /** The federated repositories at each mirror URL; an unreachable peer throws BadRequestException. */
    List<FederationReposResponse> getReposFromRemote(List<String> urls, String proxyKey);

    /** As {@link #getReposFromRemote}, with each peer's base URL. */
    List<FederationReposResponse> getBaseUrlAndReposFromRemote(List<String> urls, String proxyKey);

    boolean isProjectBuildInfoRepoFederated(String projectKey);

    /** Turns a local repository into a federated one; a missing or non-local key throws BadRequestException. */
    void migrate(String repoKey);

    /** An unknown or non-federated key, or a missing level, throws ArtifactoryFederationServiceException. */
    FederationPriorityUpdateRtfsResponse updateFederationPriority(String repoKey, RepoPriority priority);

    /** Checks that the URL names a federated repository on a reachable peer that can mirror the source. */
    void validateRemoteServer(String url, String proxyKey, String sourceRepoType, String sourceRepoKey);
}
