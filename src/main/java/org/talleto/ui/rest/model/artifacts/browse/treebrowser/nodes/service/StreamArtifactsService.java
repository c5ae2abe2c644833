package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.service;

import jakarta.annotation.Nonnull;

import java.util.stream.Stream;

import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.ArtifactFilter;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.BaseNode;

/**
 * Supplies tree nodes as streams per repository kind: local, remote or virtual. Results are never
 * null, so callers can chain without checks.
 */
public interface StreamArtifactsService {
    /**
     *This method should return stream of BaseNodes based on input ArtifactFilter
     */
    @Nonnull
    Stream<BaseNode> getNodesStreamFromLocal(@Nonnull ArtifactFilter filter);

    /**
     *This method should return stream of RemoteNode based on input ArtifactFilter
     */
    @Nonnull
    Stream<BaseNode> getNodesStreamFromRemote(@Nonnull ArtifactFilter filter);

    /**
     * This method should return stream of BaseNodes from local and remote based on input ArtifactFilter
     */
    @Nonnull
    Stream<BaseNode> getNodesStreamFromVirtual(@Nonnull ArtifactFilter filter);
}
