// Stand-in for the product core: the build service, reading the build-info repositories from the central configuration.
package org.talleto.api.build;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.talleto.api.config.CentralConfigService;
import org.talleto.build.service.InternalBuildService;
import org.talleto.descriptor.config.CentralConfigDescriptor;
import org.talleto.descriptor.repo.RepoType;

import java.util.Objects;
import java.util.stream.Stream;

@Component
public class BuildServiceImpl implements InternalBuildService {
    private final CentralConfigService configService;

    public BuildServiceImpl(CentralConfigService configService) {
        this.configService = configService;
    }

    /**
     * The configured build-info repository (local or federated) of the project, else the name such a
     * repository gets: "artifactory-build-info", or "{@code <project>-build-info}".
     */
    @Override
    public String getBuildInfoRepoKeyByProject(String projectKey) {
        String project = StringUtils.trimToNull(projectKey);
        CentralConfigDescriptor config = configService.getDescriptor();
        return Stream.concat(config.getLocalRepositoriesMap().values().stream(), config.getFederatedRepositoriesMap().values().stream())
                .filter(repo -> repo.getType() == RepoType.BuildInfo && Objects.equals(StringUtils.trimToNull(repo.getProjectKey()), project))
                .map(repo -> repo.getKey())
                .findFirst()
                .orElse(project == null ? "artifactory-build-info" : project + "-build-info");
    }
}
