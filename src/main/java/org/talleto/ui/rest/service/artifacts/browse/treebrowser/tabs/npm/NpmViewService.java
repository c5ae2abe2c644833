/*
 * Fills the posted NpmArtifactInfo with fields read from a package's package.json and answers that
 * same object. When the key names a virtual repository, the path is first resolved through the
 * repository service. Read permission is then checked on the resolved path, and the npm addon
 * supplies the parsed JSON. The fill and dependencies methods copy fields, giving null or empty
 * lists for absent ones.
 */
package org.talleto.ui.rest.service.artifacts.browse.treebrowser.tabs.npm;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.talleto.addon.AddonsManager;
import org.talleto.addon.npm.NpmAddon;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.repo.exception.ItemNotFoundRuntimeException;
import org.talleto.api.security.AuthorizationService;
import org.talleto.fs.ItemInfo;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.npm.NpmArtifactInfo;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.npm.NpmDependency;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The npm tab of a stored package: the package.json data of the .tgz. A virtual path is resolved
 * to the member repository that holds it.
 */
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class NpmViewService implements RestService<NpmArtifactInfo> {

    private final RepositoryService repositoryService;
    private final AuthorizationService authorizationService;
    private final AddonsManager addonsManager;

    public NpmViewService(RepositoryService repositoryService, AuthorizationService authorizationService,
            AddonsManager addonsManager) {
        this.repositoryService = repositoryService;
        this.authorizationService = authorizationService;
        this.addonsManager = addonsManager;
    }

    @Override
    public void execute(ArtifactoryRestRequest<NpmArtifactInfo> request, RestResponse response) {
        NpmArtifactInfo info = request.getImodel();
        // All three must be present before a path is built; the error carries no response code set
        // here.
        if (info == null || info.getRepoKey() == null || info.getPath() == null) {
            response.error("repoKey and path are required");
            return;
        }
        RepoPath repoPath = RepoPathFactory.create(info.getRepoKey(), info.getPath());
        try {
            if (repositoryService.isVirtualRepoExist(repoPath.getRepoKey())) {
                ItemInfo itemInfo = repositoryService.getVirtualFileInfo(repoPath);
                // From here on repoPath names the member repository, so the permission check and
                // the messages use the real location.
                repoPath = itemInfo.getRepoPath();
            }
            // Checked after resolution, so access to the holding repository decides, not access to
            // the virtual one.
            if (!authorizationService.canRead(repoPath)) {
                response.error("Forbidden").responseCode(HttpServletResponse.SC_FORBIDDEN);
                return;
            }
            JsonNode packageJson = addonsManager.addonByType(NpmAddon.class).getPackageJson(repoPath);
            if (packageJson == null) {
                response.error("No package.json in " + repoPath).responseCode(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            fill(info, packageJson);
            response.iModel(info);
        } catch (ItemNotFoundRuntimeException e) {
            response.error(e.getMessage()).responseCode(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    private static void fill(NpmArtifactInfo info, JsonNode json) {
        // path never returns null, so a missing or JSON-null field gives the default of null here.
        info.setName(json.path("name").asText(null));
        info.setVersion(json.path("version").asText(null));
        info.setDescription(json.path("description").asText(null));
        info.setLicense(json.path("license").asText(null));
        List<String> keywords = new ArrayList<>();
        // A missing keywords field iterates nothing, so the list is empty rather than null; each
        // element is taken as text.
        json.path("keywords").forEach(k -> keywords.add(k.asText()));
        info.setKeywords(keywords);
        JsonNode repository = json.path("repository");
        // npm allows repository as an object or a plain string: an object gives its url field, and
        // a string is kept as it is.
        info.setRepository(repository.isObject() ? repository.path("url").asText(null) : repository.asText(null));
        info.setDependencies(dependencies(json.path("dependencies")));
        info.setDevDependencies(dependencies(json.path("devDependencies")));
    }

    private static List<NpmDependency> dependencies(JsonNode node) {
        List<NpmDependency> dependencies = new ArrayList<>();
        // Each field of the object becomes a name and version-spec pair in document order; a
        // missing section yields an empty list.
        node.fields().forEachRemaining(e -> dependencies.add(new NpmDependency(e.getKey(), e.getValue().asText())));
        return dependencies;
    }
}
