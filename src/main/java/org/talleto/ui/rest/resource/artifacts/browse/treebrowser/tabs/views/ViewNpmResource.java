/*
 * Serves the npm view of the tree browser: a POST with an NpmArtifactInfo JSON body returns that
 * package's information. Which backend answers is fixed once, when the instance is constructed.
 * Unless the active Spring profiles include "npmNew", ViewsResource runs the legacy browse view
 * service with the full request context. Otherwise PackageResourceService looks the package up by
 * repository key and path alone. With prototype scope, Spring creates a new instance each time the
 * bean is requested.
 */
package org.talleto.ui.rest.resource.artifacts.browse.treebrowser.tabs.views;

import com.jfrog.ph.acl.exception.PackageException;

import jakarta.annotation.security.RolesAllowed;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Request;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.Arrays;

import org.talleto.ph.PackageResourceService;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.npm.NpmArtifactInfo;
import org.talleto.ui.rest.service.artifacts.browse.BrowseServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.stereotype.Component;

@RolesAllowed({"admin", "user"})
@Component
@Path("views/npm")
@Scope("prototype")
public class ViewNpmResource {

    private final BrowseServiceFactory browseFactory;
    private final ViewsResource viewsResource;
    private final boolean legacyProfile;
    private final PackageResourceService packageResourceService;

    @Autowired
    public ViewNpmResource(BrowseServiceFactory browseServiceFactory, ViewsResource viewsResource, ConfigurableEnvironment env, PackageResourceService packageResourceService) {
        this.viewsResource = viewsResource;
        this.browseFactory = browseServiceFactory;
        // This is read only here, so a later profile change is not seen by an existing instance;
        // for example, active profiles ["default"] give legacyProfile true, while ["npmNew"] gives
        // false.
        this.legacyProfile = !Arrays.asList(env.getActiveProfiles()).contains("npmNew");
        this.packageResourceService = packageResourceService;
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response viewNpm(NpmArtifactInfo npmArtifactInfo, @Context HttpServletRequest servletRequest,
                            @Context HttpServletResponse servletResponse, @Context Request request,
                            @Context UriInfo uriInfo, @Context HttpHeaders httpHeaders) throws PackageException {
        if (legacyProfile) {
            // The factory supplies the npm view service, and ViewsResource runs it against the
            // request body with the servlet, URI and header context passed through.
            return viewsResource.runService(browseFactory.npmViewService(), npmArtifactInfo,
                                            servletRequest, servletResponse, request, uriInfo, httpHeaders);
        } else {
            // Only the repoKey and path from the body are used in this branch, and the servlet,
            // URI and header context is ignored.
            return packageResourceService.getPackageInfo(npmArtifactInfo.getRepoKey(), npmArtifactInfo.getPath());
        }
    }
}
