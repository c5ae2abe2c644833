/*
 * Serves the Swift tab of the tree browser. It builds a repo path from the request model, swaps in
 * the path given by the virtual file info when the key names a virtual repository, and answers 403
 * for unreadable paths. Otherwise the response model is whatever the Swift addon's getReleaseInfo
 * returns for that path.
 */
package org.talleto.ui.rest.service.artifacts.browse.treebrowser.tabs.swift;

import org.talleto.addon.AddonsManager;
import org.talleto.addon.swift.SwiftAddon;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.AuthorizationService;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.BaseArtifactInfo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import javax.servlet.http.HttpServletResponse;

@Component
public class SwiftViewService implements RestService {

    @Autowired
    private AuthorizationService authorizationService;
    @Autowired
    private RepositoryService repositoryService;
    @Autowired
    private AddonsManager addonsManager;

    @Override
    @SuppressWarnings("unchecked")
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        BaseArtifactInfo artifactInfo = (BaseArtifactInfo) request.getImodel();
        RepoPath repoPath = RepoPathFactory.create(artifactInfo.getRepoKey(), artifactInfo.getPath());

        // Resolving first means the read check and the release lookup both use the same path.
        if (repositoryService.isVirtualRepoExist(repoPath.getRepoKey())) {
            repoPath = repositoryService.getVirtualFileInfo(repoPath).getRepoPath();
        }

        if (!authorizationService.canRead(repoPath)) {
            response.responseCode(HttpServletResponse.SC_FORBIDDEN).buildResponse();
            return;
        }

        // The request model serves only to locate the file; the response model is the addon's
        // result, not an updated copy of the request.
        response.iModel(addonsManager.addonByType(SwiftAddon.class).getReleaseInfo(repoPath));
    }
}
