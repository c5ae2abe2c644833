// Stand-in for the product core: the federation status of one deployment (JPD) and of its federated repositories.
package org.talleto.federation;

import java.util.List;

/**
 * @param url          the base URL of the deployment
 * @param status       ONLINE when it answers
 * @param repositories its federated repositories
 */
public record JpdFederationStatus(String url, String status, List<FederatedRepoStatus> repositories) {

    /**
     * @param status HEALTHY when every member resolves to a federated repository, else UNHEALTHY
     */
    public record FederatedRepoStatus(String repoKey, String status, List<String> members,
            List<String> unreachableMembers) {
    }
}
