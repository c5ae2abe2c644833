// Stand-in for the product core: the build-info service; no route adds a build, so it holds none.
package org.talleto.api.build;

import com.jfrog.build.api.BuildWrapper;
import com.jfrog.build.api.rest.ContinueBuildFilter;
import com.jfrog.build.model.BuildNodeRecord;
import com.jfrog.build.model.BuildRun;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.talleto.api.repo.RepositoryService;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.descriptor.repo.RepoType;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

@Component
public class BuildServiceImpl implements BuildService {
    protected final RepositoryService repositoryService;

    public BuildServiceImpl(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Override
    public String normaliseBuildRepoName(String buildRepo) {
        return getPreferredBuildRepo(buildRepo, null);
    }

    @Override
    public Collection<BuildNodeRecord> getBuildArtifacts(String buildName, String buildNumber, String buildRepo) {
        return List.of();
    }

    @Override
    public Collection<BuildNodeRecord> getBuildArtifacts(String buildName, String buildNumber, String buildRepo,
            long publishedEpoch) {
        return List.of();
    }

    @Override
    public String getPreferredBuildRepo(String buildRepo, String projectKey) {
        return StringUtils.isBlank(buildRepo) ? getBuildInfoRepoKeyByProject(projectKey) : buildRepo;
    }

    @Override
    public BuildRun getBuildRun(String buildName, String buildNumber, String buildStarted, String buildRepo) {
        return null;
    }

    @Override
    public BuildWrapper getBuild(BuildRun buildRun) {
        return null;
    }

    @Override
    public BuildWrapper getLatestBuildByNameAndNumber(String buildName, String buildNumber, String buildRepo) {
        return null;
    }

    /** The first local or federated repository of package type BuildInfo that belongs to the project. */
    @Override
    public String getBuildInfoRepoKeyByProject(String projectKey) {
        String project = StringUtils.isBlank(projectKey) || "default".equals(projectKey) ? null : projectKey;
        return repositoryService.getAllRepoKeys().stream().map(repositoryService::localOrFederatedRepoDescriptorByKey)
                .filter(repo -> repo != null && repo.getType() == RepoType.BuildInfo
                        && Objects.equals(project, repo.getProjectKey()))
                .map(LocalRepoDescriptor::getKey).findFirst().orElse(null);
    }

    @Override
    public int getBuildsCountByRepoKey(String repoKey) {
        return 0;
    }

    @Override
    public List<String> getDistinctBuildNamesPaging(ContinueBuildFilter filter) {
        return List.of();
    }

    @Override
    public long getDistinctBuildNamesCount(ContinueBuildFilter filter) {
        return 0;
    }

    @Override
    public String getBuildInfoRepoForDefaultProject() {
        return getBuildInfoRepoKeyByProject(null);
    }
}
