// Stand-in for the product core: federation where the only reachable peer is this server itself (no network).
package org.talleto.federation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.talleto.api.build.BuildService;
import org.talleto.api.config.CentralConfigService;
import org.talleto.descriptor.config.MutableCentralConfigDescriptor;
import org.talleto.descriptor.repo.FederatedRepoDescriptor;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.repo.ArtifactoryFederationServiceException;
import org.talleto.repo.FederationPriorityUpdateRtfsResponse;
import org.talleto.repo.RepoPriority;
import org.talleto.request.RequestThreadLocal;
import org.talleto.rest.exception.BadRequestException;

/**
 * A mirror URL is {@code <base URL>[/<repo key>]}. A base URL of this server (the request's, or the
 * configured URL base) resolves to the federated repositories of our own configuration; any other
 * host is refused without a network call.
 */
@Component
public class FederatedRepoServiceImpl implements FederatedRepoService {
    private static final ObjectMapper COPIER = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    private final CentralConfigService configService;
    private final BuildService buildService;

    public FederatedRepoServiceImpl(CentralConfigService configService, BuildService buildService) {
        this.configService = configService;
        this.buildService = buildService;
    }

    @Override
    public List<FederationReposResponse> getReposFromRemote(List<String> urls, String proxyKey) {
        // proxyKey is ignored in this stub, which answers from this server's own configuration
        // instead of asking each peer over the network, and leaves each response's base URL null.
        return urls.stream().map(url -> new FederationReposResponse(url, null, reposAt(url))).toList();
    }

    @Override
    public List<FederationReposResponse> getBaseUrlAndReposFromRemote(List<String> urls, String proxyKey) {
        return urls.stream().map(url -> new FederationReposResponse(url, ownBaseUrl(url), reposAt(url))).toList();
    }

    @Override
    public boolean isProjectBuildInfoRepoFederated(String projectKey) {
        return configService.getDescriptor().getFederatedRepositoriesMap()
                .containsKey(buildService.getBuildInfoRepoKeyByProject(projectKey));
    }

    @Override
    public synchronized void migrate(String repoKey) {
        MutableCentralConfigDescriptor config = configService.getMutableDescriptor();
        Map<String, LocalRepoDescriptor> locals = config.getLocalRepositoriesMap();
        LocalRepoDescriptor local = repoKey == null ? null : locals.get(repoKey);
        if (local == null) {
            throw new BadRequestException("No local repository '" + repoKey + "' to migrate");
        }
        locals.remove(repoKey);
        config.getFederatedRepositoriesMap().put(repoKey, COPIER.convertValue(local, FederatedRepoDescriptor.class));
        configService.saveEditedDescriptorAndReload(config);
    }

    @Override
    public synchronized FederationPriorityUpdateRtfsResponse updateFederationPriority(String repoKey, RepoPriority priority) {
        MutableCentralConfigDescriptor config = configService.getMutableDescriptor();
        FederatedRepoDescriptor repo = repoKey == null ? null : config.getFederatedRepositoriesMap().get(repoKey);
        if (repo == null) {
            throw new ArtifactoryFederationServiceException("No federated repository '" + repoKey + "'");
        }
        if (priority == null) {
            throw new ArtifactoryFederationServiceException("Unknown priority level; expected one of LOW, MEDIUM, HIGH");
        }
        repo.setPriority(priority);
        configService.saveEditedDescriptorAndReload(config);
        return new FederationPriorityUpdateRtfsResponse("Priority of federated repository '" + repoKey + "' set to " + priority);
    }

    @Override
    public void validateRemoteServer(String url, String proxyKey, String sourceRepoType, String sourceRepoKey) {
        String base = ownBaseUrl(url);
        String repoKey = StringUtils.strip(url.substring(base.length()), "/");
        FederatedRepoDescriptor mirror = configService.getDescriptor().getFederatedRepositoriesMap().get(repoKey);
        if (mirror == null) {
            throw new BadRequestException("No federated repository '" + repoKey + "' at " + base);
        }
        if (StringUtils.isNotBlank(sourceRepoType) && !mirror.getType().getType().equalsIgnoreCase(sourceRepoType)) {
            throw new BadRequestException("The mirror '" + repoKey + "' holds " + mirror.getType().getType()
                    + " packages, not " + sourceRepoType);
        }
        if (repoKey.equals(sourceRepoKey)) {
            throw new BadRequestException("A repository cannot be a mirror of itself");
        }
    }

    /** The federated repositories at a mirror URL: all of them for a bare base URL, else the named one. */
    private List<FederationReposResponse.Repo> reposAt(String url) {
        String repoKey = StringUtils.strip(url.substring(ownBaseUrl(url).length()), "/");
        List<FederationReposResponse.Repo> repos = new ArrayList<>();
        for (FederatedRepoDescriptor repo : configService.getDescriptor().getFederatedRepositoriesMap().values()) {
            if (repoKey.isEmpty() || repoKey.equals(repo.getKey())) {
                repos.add(new FederationReposResponse.Repo(repo.getKey(), repo.getType().getType()));
            }
        }
        return repos;
    }

    /** The base URL of this server that the mirror URL starts with; other hosts are refused. */
    private String ownBaseUrl(String url) {
        String own = StringUtils.removeEnd(RequestThreadLocal.getBaseUrl(), "/");
        String configured = StringUtils.removeEnd(configService.getDescriptor().getUrlBase(), "/");
        return Stream.of(own, configured)
                .filter(base -> StringUtils.isNotBlank(base) && url != null
                        && (url.equals(base) || url.startsWith(base + "/")))
                .findFirst()
                .orElseThrow(() -> new BadRequestException("Federation peer '" + url
                        + "' cannot be reached: only this server (" + own + ") can be a mirror"));
    }
}
