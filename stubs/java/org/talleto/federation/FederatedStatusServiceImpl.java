// Stand-in for the product core: federation status computed from the central config; this server is the only deployment, a member on another host is unreachable.
package org.talleto.federation;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.config.CentralConfigService;
import org.talleto.descriptor.repo.FederatedRepoDescriptor;
import org.talleto.request.RequestThreadLocal;
import org.springframework.stereotype.Component;

@Component
public class FederatedStatusServiceImpl implements FederatedStatusService {
    private final CentralConfigService centralConfigService;

    public FederatedStatusServiceImpl(CentralConfigService centralConfigService) {
        this.centralConfigService = centralConfigService;
    }

    @Override
    public List<JpdFederationStatus> getAllJpdFederationStatus() {
        String urlBase = centralConfigService.getDescriptor().getUrlBase();
        String baseUrl = StringUtils.isNotBlank(urlBase) ? urlBase : RequestThreadLocal.getBaseUrl();
        Map<String, FederatedRepoDescriptor> federated = centralConfigService.getDescriptor()
                .getFederatedRepositoriesMap();
        List<JpdFederationStatus.FederatedRepoStatus> repos = federated.values().stream().map(repo -> {
            List<String> members = repo.getFederatedMembers();
            List<String> unreachable = members.stream()
                    .filter(member -> !isOwnFederatedRepo(member, baseUrl, federated)).toList();
            return new JpdFederationStatus.FederatedRepoStatus(repo.getKey(),
                    unreachable.isEmpty() ? "HEALTHY" : "UNHEALTHY", members, unreachable);
        }).toList();
        return List.of(new JpdFederationStatus(baseUrl, "ONLINE", repos));
    }

    /** A member on this server's host whose last path segment is one of its federated repositories. */
    private boolean isOwnFederatedRepo(String memberUrl, String baseUrl, Map<String, FederatedRepoDescriptor> federated) {
        try {
            URI member = URI.create(memberUrl);
            return StringUtils.equalsIgnoreCase(member.getAuthority(), URI.create(baseUrl).getAuthority())
                    && federated.containsKey(StringUtils.substringAfterLast(StringUtils.removeEnd(member.getPath(), "/"), "/"));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
