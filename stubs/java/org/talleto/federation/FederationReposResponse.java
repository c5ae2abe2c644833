// Stand-in for the product core: the federated repositories found at one mirror URL.
package org.talleto.federation;

import java.util.List;

/**
 * @param url     the mirror URL as given
 * @param baseUrl the peer's base URL (only when asked for)
 * @param repos   the peer's federated repositories there
 */
public record FederationReposResponse(String url, String baseUrl, List<Repo> repos) {
    public record Repo(String repoKey, String packageType) {
    }
}
