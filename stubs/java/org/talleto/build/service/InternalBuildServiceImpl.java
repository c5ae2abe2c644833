// Stand-in for the product core: the internal build-info service, over the builds that BuildServiceImpl reads.
package org.talleto.build.service;

import com.jfrog.build.api.BuildWrapper;
import com.jfrog.build.model.BuildNodeRecord;

import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.talleto.api.build.BuildServiceImpl;
import org.talleto.api.repo.RepositoryService;
import org.talleto.build.model.ArtifactoryBuildArtifact;
import org.talleto.repo.RepoPathFactory;
import org.talleto.storage.db.NodeStore;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** The one BuildService bean that injection picks (it is also the InternalBuildService). */
@Primary
@Component
public class InternalBuildServiceImpl extends BuildServiceImpl implements InternalBuildService {

    public InternalBuildServiceImpl(RepositoryService repositoryService, JdbcTemplate jdbc, NodeStore nodeStore) {
        super(repositoryService, jdbc, nodeStore);
    }

    /** Each artifact resolves to the stored file at its own path when one matches there, else to the first match. */
    @Override
    public Set<ArtifactoryBuildArtifact> getBuildArtifactsFileInfos(BuildWrapper build) {
        return artifacts(build.getBuild()).map(artifact -> {
            List<BuildNodeRecord> files = files(artifact);
            BuildNodeRecord file = files.stream().filter(f -> fullPath(f).equals(artifact.getPath())).findFirst()
                    .orElse(files.isEmpty() ? null : files.get(0));
            return new ArtifactoryBuildArtifact(artifact, file == null ? null
                    : new ArtifactoryBuildArtifact.FileInfo(RepoPathFactory.create(file.repoKey(), fullPath(file))));
        }).collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
