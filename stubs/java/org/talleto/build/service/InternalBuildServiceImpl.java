// Stand-in for the product core: the internal build-info service; it holds no builds, like BuildServiceImpl.
package org.talleto.build.service;

import com.jfrog.build.api.BuildWrapper;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;
import org.talleto.api.build.BuildServiceImpl;
import org.talleto.api.repo.RepositoryService;
import org.talleto.build.model.ArtifactoryBuildArtifact;

import java.util.Set;

/** The one BuildService bean that injection picks (it is also the InternalBuildService). */
@Primary
@Component
public class InternalBuildServiceImpl extends BuildServiceImpl implements InternalBuildService {

    public InternalBuildServiceImpl(RepositoryService repositoryService) {
        super(repositoryService);
    }

    @Override
    public Set<ArtifactoryBuildArtifact> getBuildArtifactsFileInfos(BuildWrapper build) {
        return Set.of();
    }
}
