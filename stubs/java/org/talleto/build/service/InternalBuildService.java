// Stand-in for the product core: the build-info service as the core itself sees it.
package org.talleto.build.service;

import com.jfrog.build.api.BuildWrapper;

import org.talleto.api.build.BuildService;
import org.talleto.build.model.ArtifactoryBuildArtifact;

import java.util.Set;

public interface InternalBuildService extends BuildService {

    /** The build's artifacts, each with the stored file it resolves to (null when none). */
    Set<ArtifactoryBuildArtifact> getBuildArtifactsFileInfos(BuildWrapper build);
}
