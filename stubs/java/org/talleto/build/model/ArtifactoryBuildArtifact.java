// Stand-in for the product core: an artifact of a build with the stored file it resolves to.
package org.talleto.build.model;

import lombok.Value;

import org.jfrog.build.api.Artifact;
import org.talleto.repo.RepoPath;

@Value
public class ArtifactoryBuildArtifact {
    Artifact artifact;
    /** Null when no stored file matches the artifact. */
    FileInfo fileInfo;

    @Value
    public static class FileInfo {
        RepoPath repoPath;
    }
}
