// Stand-in for the product core: the build-info service; builds are build-info JSON files stored in the build-info repositories.
package org.talleto.api.build;

import com.jfrog.build.api.BuildWrapper;
import com.jfrog.build.api.rest.ContinueBuildFilter;
import com.jfrog.build.model.BuildNodeRecord;
import com.jfrog.build.model.BuildRun;

import org.apache.commons.lang3.StringUtils;
import org.jfrog.build.api.Artifact;
import org.jfrog.build.api.Build;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.talleto.api.context.ContextHelper;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.AuthorizationService;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.rest.common.util.JsonUtil;
import org.talleto.repo.RepoPathFactory;
import org.talleto.storage.db.NodeStore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * A run of a build is the file {@code <build name>/<build number>-<started, epoch ms>.json} in a repository of
 * package type buildinfo; its artifacts are the stored files whose checksums they carry. Only what the current
 * user may read is seen.
 */
@Component
public class BuildServiceImpl implements BuildService {
    protected final RepositoryService repositoryService;
    protected final JdbcTemplate jdbc;
    protected final NodeStore nodeStore;

    public BuildServiceImpl(RepositoryService repositoryService, JdbcTemplate jdbc, NodeStore nodeStore) {
        this.repositoryService = repositoryService;
        this.jdbc = jdbc;
        this.nodeStore = nodeStore;
    }

    /** A stored run: its repository, build name, number, start time and the checksum of its JSON file. */
    protected record Run(String repoKey, String name, String number, long started, String sha1) {

        Build read(NodeStore nodeStore) {
            try {
                return JsonUtil.mapper().readValue(nodeStore.content(sha1), Build.class);
            } catch (IOException e) {
                throw new UncheckedIOException("Bad build-info file of build '" + name + "' #" + number, e);
            }
        }
    }

    /** The runs in the build-info repository (in every one when blank; none when null) that the user may read. */
    protected List<Run> runs(String buildRepo) {
        if (buildRepo == null) {
            return List.of();
        }
        List<String> repos = StringUtils.isBlank(buildRepo) ? buildInfoRepos().map(LocalRepoDescriptor::getKey).toList()
                : List.of(buildRepo);
        if (repos.isEmpty()) {
            return List.of();
        }
        AuthorizationService authorization = ContextHelper.get().getAuthorizationService();
        return jdbc.query("select repo, node_path, node_name, sha1_actual from nodes where node_type = 1 and node_path <> '.'"
                        + " and node_name like '%.json' and repo in (" + String.join(", ", Collections.nCopies(repos.size(), "?"))
                        + ")", (rs, row) -> {
                    String repo = rs.getString("repo");
                    String path = rs.getString("node_path");
                    String file = StringUtils.removeEnd(rs.getString("node_name"), ".json");
                    int dash = file.lastIndexOf('-');
                    if (dash <= 0 || !StringUtils.isNumeric(file.substring(dash + 1))
                            || !authorization.canRead(RepoPathFactory.create(repo, path + "/" + rs.getString("node_name")))) {
                        return null;
                    }
                    return new Run(repo, path, file.substring(0, dash), Long.parseLong(file.substring(dash + 1)),
                            rs.getString("sha1_actual"));
                }, repos.toArray()).stream().filter(Objects::nonNull).toList();
    }

    private Stream<LocalRepoDescriptor> buildInfoRepos() {
        return repositoryService.getAllRepoKeys().stream().map(repositoryService::localOrFederatedRepoDescriptorByKey)
                .filter(repo -> repo != null && repo.getType() == RepoType.BuildInfo);
    }

    private Stream<Run> runs(String buildName, String buildNumber, String buildRepo) {
        return runs(buildRepo).stream().filter(run -> run.name().equals(buildName) && run.number().equals(buildNumber));
    }

    private Optional<Run> latestRun(String buildName, String buildNumber, String buildRepo) {
        return runs(buildName, buildNumber, buildRepo).max(Comparator.comparingLong(Run::started));
    }

    private BuildWrapper wrap(Run run) {
        return new BuildWrapper(run.name(), run.read(nodeStore));
    }

    /** The stored files (readable ones) whose SHA-1, or MD5 when it has no SHA-1, is the artifact's. */
    protected List<BuildNodeRecord> files(Artifact artifact) {
        boolean bySha1 = StringUtils.isNotBlank(artifact.getSha1());
        if (!bySha1 && StringUtils.isBlank(artifact.getMd5())) {
            return List.of();
        }
        AuthorizationService authorization = ContextHelper.get().getAuthorizationService();
        return jdbc.query("select repo, node_path, node_name, sha1_actual, md5_actual, bin_length from nodes where node_type = 1"
                        + (bySha1 ? " and sha1_actual = ?" : " and md5_actual = ?") + " order by repo, node_path, node_name",
                (rs, row) -> new BuildNodeRecord(rs.getString("repo"), ".".equals(rs.getString("node_path")) ? ""
                        : rs.getString("node_path"), rs.getString("node_name"), rs.getString("sha1_actual"),
                        rs.getString("md5_actual"), rs.getLong("bin_length")),
                bySha1 ? artifact.getSha1() : artifact.getMd5()).stream()
                .filter(file -> authorization.canRead(RepoPathFactory.create(file.repoKey(), fullPath(file)))).toList();
    }

    protected static String fullPath(BuildNodeRecord file) {
        return file.path().isEmpty() ? file.name() : file.path() + "/" + file.name();
    }

    protected static Stream<Artifact> artifacts(Build build) {
        return Stream.ofNullable(build.getModules()).flatMap(List::stream)
                .flatMap(module -> Stream.ofNullable(module.getArtifacts()).flatMap(List::stream));
    }

    private Collection<BuildNodeRecord> buildArtifacts(Optional<Run> run) {
        Set<BuildNodeRecord> files = new LinkedHashSet<>();
        run.map(this::wrap).ifPresent(build -> artifacts(build.getBuild()).forEach(artifact -> files.addAll(files(artifact))));
        return files;
    }

    @Override
    public String normaliseBuildRepoName(String buildRepo) {
        return getPreferredBuildRepo(buildRepo, null);
    }

    @Override
    public Collection<BuildNodeRecord> getBuildArtifacts(String buildName, String buildNumber, String buildRepo) {
        return buildArtifacts(latestRun(buildName, buildNumber, buildRepo));
    }

    @Override
    public Collection<BuildNodeRecord> getBuildArtifacts(String buildName, String buildNumber, String buildRepo,
            long publishedEpoch) {
        return buildArtifacts(runs(buildName, buildNumber, buildRepo).filter(run -> run.started() == publishedEpoch).findFirst());
    }

    @Override
    public String getPreferredBuildRepo(String buildRepo, String projectKey) {
        return StringUtils.isBlank(buildRepo) ? getBuildInfoRepoKeyByProject(projectKey) : buildRepo;
    }

    /** The start time is the file name's epoch milliseconds or the document's own "started". */
    @Override
    public BuildRun getBuildRun(String buildName, String buildNumber, String buildStarted, String buildRepo) {
        return runs(buildName, buildNumber, buildRepo).filter(run -> buildStarted.equals(String.valueOf(run.started()))
                        || buildStarted.equals(run.read(nodeStore).getStarted()))
                .findFirst().map(run -> new BuildRun(run.name(), run.number(), String.valueOf(run.started()), run.repoKey()))
                .orElse(null);
    }

    @Override
    public BuildWrapper getBuild(BuildRun buildRun) {
        return runs(buildRun.name(), buildRun.number(), buildRun.repoKey())
                .filter(run -> String.valueOf(run.started()).equals(buildRun.started())).findFirst().map(this::wrap).orElse(null);
    }

    @Override
    public BuildWrapper getLatestBuildByNameAndNumber(String buildName, String buildNumber, String buildRepo) {
        return latestRun(buildName, buildNumber, buildRepo).map(this::wrap).orElse(null);
    }

    /** The first local or federated repository of package type BuildInfo that belongs to the project. */
    @Override
    public String getBuildInfoRepoKeyByProject(String projectKey) {
        String project = StringUtils.isBlank(projectKey) || "default".equals(projectKey) ? null : projectKey;
        return buildInfoRepos().filter(repo -> Objects.equals(project, repo.getProjectKey()))
                .map(LocalRepoDescriptor::getKey).findFirst().orElse(null);
    }

    /** The runs stored in the repository. */
    @Override
    public int getBuildsCountByRepoKey(String repoKey) {
        return runs(repoKey).size();
    }

    @Override
    public List<String> getDistinctBuildNamesPaging(ContinueBuildFilter filter) {
        ContinueBuildFilter.ContinueBuildId after = filter.getContinueBuildId();
        return buildNames(filter).filter(name -> after == null || name.compareTo(after.buildName()) > 0)
                .limit(filter.getLimit()).toList();
    }

    @Override
    public long getDistinctBuildNamesCount(ContinueBuildFilter filter) {
        return buildNames(filter).count();
    }

    /** The names in the filter's repository that hold its search string (any case), in order. */
    private Stream<String> buildNames(ContinueBuildFilter filter) {
        return runs(filter.getBuildRepo()).stream().map(Run::name).distinct()
                .filter(name -> StringUtils.isBlank(filter.getSearchStr()) || StringUtils.containsIgnoreCase(name, filter.getSearchStr()))
                .sorted();
    }

    @Override
    public String getBuildInfoRepoForDefaultProject() {
        return getBuildInfoRepoKeyByProject(null);
    }
}
