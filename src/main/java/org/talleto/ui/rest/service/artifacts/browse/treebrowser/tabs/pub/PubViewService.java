/*
 * Serves the Pub tab of the tree browser. execute builds a repo path from the request model and,
 * for a virtual repository, swaps in the path given by the virtual file info. It answers 403 when
 * the caller cannot read that path. Otherwise getPubMetadata copies info, dependencies, dev
 * dependencies and environment from the Pub addon onto the request model object itself, which is
 * then sent back as the response model.
 */
package org.talleto.ui.rest.service.artifacts.browse.treebrowser.tabs.pub;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.talleto.addon.AddonsManager;
import org.talleto.addon.pub.PubAddon;
import org.talleto.addon.pub.PubMetadataInfo;
import org.talleto.api.context.ContextHelper;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.AuthorizationService;
import org.talleto.api.security.SecurityService;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.pub.PubArtifactInfo;
import org.springframework.stereotype.Component;

import javax.servlet.http.HttpServletResponse;

@Slf4j
@Component
@AllArgsConstructor
public class PubViewService implements RestService<PubArtifactInfo> {

    private final AuthorizationService authorizationService;
    private final SecurityService securityService;
    private final RepositoryService repositoryService;

    @Override
    public void execute(ArtifactoryRestRequest<PubArtifactInfo> request, RestResponse response) {
        PubArtifactInfo artifactInfo = request.getImodel();
        RepoPath repoPath = RepoPathFactory.create(artifactInfo.getRepoKey(), artifactInfo.getPath());

        // Resolving before the read check makes permission apply to the same path the metadata is
        // later read from, not to the virtual repo key.
        if (repositoryService.isVirtualRepoExist(repoPath.getRepoKey())) {
            repoPath = repositoryService.getVirtualFileInfo(repoPath).getRepoPath();
        }

        if (!authorizationService.canRead(repoPath)) {
            // Returning here sends no model, and no addon lookup happens for an unreadable path.
            response.responseCode(HttpServletResponse.SC_FORBIDDEN).buildResponse();
            return;
        }

        PubArtifactInfo metadata = getPubMetadata(artifactInfo, repoPath);
        response.iModel(metadata);
    }

    /**
     * Get Pub metadata from addon
     *
     * @param artifactInfo           - PUB info object
     */
    private PubArtifactInfo getPubMetadata(PubArtifactInfo artifactInfo, RepoPath repoPath) {
        // The addon manager is looked up from the application context on each call rather than
        // injected like the services above.
        AddonsManager addonsManager = ContextHelper.get().beanForType(AddonsManager.class);
        PubAddon addon = addonsManager.addonByType(PubAddon.class);
        // With no Pub addon present, the request model is returned unchanged, so the client gets
        // back only the repo key and path it sent.
        if (addon != null) {
            PubMetadataInfo metadata = addon.getPubMetadataToUiModel(repoPath);
            artifactInfo.setInfo(metadata.getInfo());
            artifactInfo.setDependencies(metadata.getDependencies());
            artifactInfo.setDevDependencies(metadata.getDevDependencies());
            artifactInfo.setEnvironment(metadata.getEnvironment());
        }
        return artifactInfo;
    }
}
