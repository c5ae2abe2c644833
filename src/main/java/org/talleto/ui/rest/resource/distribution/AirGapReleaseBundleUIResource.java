/*
 * Handles air-gap release bundle work for the UI under the release path. An admin uploads a bundle
 * as multipart data. The upload is checked against the configured size limit and then imported by
 * the release bundle addon, or only checked when dry_run is set. Two browse endpoints list the
 * import directory: the admin one also gathers listings from other cluster nodes through the HA
 * addon and merges and sorts them, while the ha-only one lists just the local directory.
 */
package org.talleto.ui.rest.resource.distribution;

import jakarta.annotation.security.RolesAllowed;
import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.talleto.addon.AddonsManager;
import org.talleto.addon.ha.HaCommonAddon;
import org.talleto.addon.release.bundle.ReleaseBundleAddon;
import org.talleto.addon.release.bundle.airgap.AirGapReleaseBundleException;
import org.talleto.addon.release.bundle.airgap.AirGapReleaseBundleValidationException;
import org.talleto.api.config.CentralConfigService;
import org.talleto.api.context.ContextHelper;
import org.talleto.rest.common.resource.BaseResource;
import org.talleto.rest.exception.BadRequestException;
import org.talleto.ui.rest.model.admin.services.filesystem.FileSystemBrowser;
import org.talleto.ui.rest.model.admin.services.filesystem.FileSystemItem;
import org.talleto.ui.rest.service.admin.services.filesystem.BrowseFileSystemService;
import org.talleto.ui.utils.MultiPartUtils;
import org.glassfish.jersey.media.multipart.FormDataParam;
import org.jfrog.common.FileUtils;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Slf4j
@Path(AirGapReleaseBundleUIResource.PATH_ROOT)
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class AirGapReleaseBundleUIResource extends BaseResource {

    public static final String PATH_ROOT = "release";

    private final BrowseFileSystemService browseFileSystemService;
    private final CentralConfigService centralConfigService;
    private final AddonsManager addonsManager;

    /**
     * Lombok NonNull adds a null check to each parameter, so a missing dependency fails
     * construction with a NullPointerException.
     */
    @Inject
    public AirGapReleaseBundleUIResource(@NonNull AddonsManager addonsManager,
                                         @NonNull BrowseFileSystemService browseFileSystemService,
                                         @NonNull CentralConfigService centralConfigService) {
        this.addonsManager = addonsManager;
        this.browseFileSystemService = browseFileSystemService;
        this.centralConfigService = centralConfigService;
    }


    @Path("/import")
    @RolesAllowed({"admin"})
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @POST
    public Response importReleaseBundleFromStream(
            @QueryParam("dry_run") boolean dryRun,
            @FormDataParam("file") InputStream inputStream) throws AirGapReleaseBundleException {

        ReleaseBundleAddon releaseBundleAddon = addonsManager.addonByType(ReleaseBundleAddon.class);
        // The size comes from the request's Content-Length. It therefore covers the whole
        // multipart body, including boundaries and any other parts, not just the file, and it is
        // checked before the stream is read.
        long exportFileSizeInMb = FileUtils.bytesToMB(getArtifactoryRestRequest().getServletRequest().getContentLengthLong());
        MultiPartUtils.validateFileSizeLimit(centralConfigService, exportFileSizeInMb);

        try {
            releaseBundleAddon.airGapReleaseBundleImport(inputStream, dryRun);
            return Response.accepted().build();
        } catch (AirGapReleaseBundleValidationException e) {
            throw new BadRequestException(e.getMessage());
        }
    }

    @Path("internal/import/browse")
    @RolesAllowed({"ha"})
    @Produces(MediaType.APPLICATION_JSON)
    @GET
    public Response propagatedBrowseImportDirectory() {
        // Passes false, so a node answering this ha-only call lists just its own import directory
        // and queries no other node.
        return browseImportDirectoryInner(false);
    }

    @Path("import/browse")
    @RolesAllowed({"admin"})
    @Produces(MediaType.APPLICATION_JSON)
    @GET
    public Response browseImportDirectory() {
        return browseImportDirectoryInner(true);
    }

    /**
     * @param propagate true for propagating to other nodes in case of HA cluster running.
     */
    @NonNull
    private Response browseImportDirectoryInner(boolean propagate) {
        File baseImportDir = ContextHelper.get().getArtifactoryHome().getImportDir();
        FileSystemBrowser browser = browseFileSystemService.getFileOrFoldersList(baseImportDir.getPath(), true);

        // A set merges the items from all nodes, so items equal by their equals method appear
        // once. For example, if two nodes report the same file, the response holds a single entry.
        Set<FileSystemItem> allFiles = new HashSet<>();
        if (propagate) {
            HaCommonAddon haAddon = addonsManager.addonByType(HaCommonAddon.class);
            List<FileSystemBrowser> browsersFromOtherServers = haAddon.propagateBrowseImportDirectory(FileSystemBrowser.class);
            browsersFromOtherServers
                    .forEach(serverResponse -> allFiles.addAll(serverResponse.getFileSystemItems()));
        }
        allFiles.addAll(browser.getFileSystemItems());

        // HashSet order is arbitrary, so sorting with compareByTypeAndName here fixes the order
        // the client sees. The local browser object is then reused as the response, carrying the
        // merged list.
        List<FileSystemItem> sorted = allFiles.stream().sorted(FileSystemItem::compareByTypeAndName).collect(Collectors.toList());
        browser.setFileSystemItems(sorted);
        return Response.ok(browser).build();
    }
}
