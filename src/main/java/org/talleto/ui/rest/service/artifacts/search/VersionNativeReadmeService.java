/*
 * Returns a package version's README: it reads the repository path from the "path" query
 * parameter, asks the npm addon for that path's README text, and sends the text back wrapped in a
 * model.
 */
package org.talleto.ui.rest.service.artifacts.search;

import org.talleto.addon.AddonsManager;
import org.talleto.addon.npm.NpmAddon;
import org.talleto.api.context.ContextHelper;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.search.versionsearch.result.ReadmeNativeModel;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes Spring create a new instance each time this bean is requested.
 */
@Component
@Scope("prototype")
public class VersionNativeReadmeService implements RestService {

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        String repoPath = request.getQueryParamByKey("path");
        // The addon manager is looked up from the application context on every call, not injected.
        AddonsManager addonsManager = ContextHelper.get().beanForType(AddonsManager.class);
        NpmAddon npmAddon = addonsManager.addonByType(NpmAddon.class);
        String readme = npmAddon.getReadme(repoPath);
        response.iModel(new ReadmeNativeModel(readme));
    }
}
