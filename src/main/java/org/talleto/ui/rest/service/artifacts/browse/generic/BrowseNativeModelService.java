/*
 * Serves the native browser model for a repository path. It validates the path and the repo key,
 * decides whether the path is a folder, and then either lists the folder's children into a model
 * with a footer or returns a childless model for a file. Folder detection may list the parent
 * folder, using the same builder as the main listing. Permission problems surface in two ways: as
 * a challenge that the base class writes to the response, signalled by a null model, or as
 * ForbiddenException and NotFoundException. execute maps those two exceptions to 401 for anonymous
 * callers when anonymous access is on, and to 404 otherwise.
 */
package org.talleto.ui.rest.service.artifacts.browse.generic;

import com.google.common.annotations.VisibleForTesting;

import jakarta.annotation.Nullable;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.NotFoundException;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.talleto.api.repo.BaseBrowsableItem;
import org.talleto.api.repo.RootNodesFilterResult;
import org.talleto.api.repo.exception.FolderExpectedException;
import org.talleto.api.repo.exception.ItemNotFoundRuntimeException;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.exception.ForbiddenException;
import org.talleto.ui.rest.model.artifacts.browse.generic.NativeBrowserChild;
import org.talleto.ui.rest.model.artifacts.browse.generic.NativeBrowserModel;
import org.talleto.util.UiRequestUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Builds the native browser UI model of a repository path
 *
 */
@Slf4j
@Component
@Scope("prototype")
public class BrowseNativeModelService extends BaseBrowseNativeService {

    @Override
    public void execute(ArtifactoryRestRequest<String> request, RestResponse response) {
        // Declared outside the try so the ItemNotFoundRuntimeException handler can still use the
        // parsed path.
        RepoPath repoPath = null;
        try {
            // Extract repoPath from request
            String path = request.getPathParamByKey("repoPath");
            // A missing or empty path parameter becomes a NotFoundException, which the handler
            // below maps to 401 or 404.
            if (StringUtils.isEmpty(path)) {
                throw new NotFoundException("No repository path has been provided");
            }

            repoPath = RepoPathFactory.create(path);
            String repoKey = repoPath.getRepoKey();
            // An unknown repo key raises ForbiddenException with an empty message, so it is
            // answered exactly like a permission denial.
            if (!repositoryService.getAllRepoKeys().contains(repoKey)) {
                log.debug("Repository does not exist: {}", repoPath.toPath());
                throw new ForbiddenException("");
            }
            boolean isFolder = isFolderPath(path, request);
            if (isFolder) {
                // Build the model and respond with it if it is a folder
                NativeBrowserModel nativeBrowserModel = buildNativeBrowserData(request, response, repoPath);
                // A null model means the response was already written, either as a challenge or by
                // checkForSpecificCases, so nothing more is set.
                if (nativeBrowserModel == null) {
                    return;
                }
                response.iModel(nativeBrowserModel);
            } else {
                // Respond with a model without children for a file
                response.iModel(new NativeBrowserModel(repoPath.getRepoKey(), repoPath.getPath(), null,
                        false, false, null));
            }
        } catch (ForbiddenException | NotFoundException e) {
            // Only an anonymous caller with anonymous access enabled gets 401; every other caller
            // gets 404.
            if (securityService.isAnonAccessEnabled() && securityService.isAnonymous()) {
                setUnauthorizedResponse(response, e.getMessage());
            } else {
                setNotFoundResponse(response, e.getMessage());
            }
        } catch (ItemNotFoundRuntimeException e) {
            // If checkForSpecificCases rethrows, the exception leaves execute, because a sibling
            // catch clause does not catch an exception thrown from another handler.
            if (checkForSpecificCases(response, Objects.requireNonNull(repoPath), e)) return;
            response.iModel(new NativeBrowserModel(repoPath.getRepoKey(), repoPath.getPath(), null,
                    false, false, null));
        } catch (Exception e) {
            // Any other failure is answered with 404 and the exception message.
            setNotFoundResponse(response, e.getMessage());
        }
    }

    @VisibleForTesting
    boolean isFolderPath(String path, ArtifactoryRestRequest<String> request) {
        // Blank paths and paths ending in "/" count as folders without any lookup.
        if (StringUtils.isBlank(path)) {
            return true;
        }
        if (path.endsWith("/")) {
            return true;
        }
        // Example: "repo/a/b.jar" has the parent "repo/a", while a bare "repo" has no parent and
        // counts as the root folder.
        RepoPath originalRepoPath = RepoPathFactory.create(path);
        RepoPath parentRepoPath = originalRepoPath.getParent();

        // Check if repo root folder
        if (parentRepoPath == null) {
            return true;
        }
        // A challenge or error for the parent path goes to a response of its own, not to this
        // path's. A null model is taken as a folder, so the path itself is built next.
        NativeBrowserModel parentBrowserModel = buildNativeBrowserData(request, new RestResponse<>(), parentRepoPath);
        if (parentBrowserModel == null) {
            return true;
        }
        // A parent model without children is the file-shaped model, so the path is treated as a
        // file.
        if (parentBrowserModel.getChildren() == null) {
            return false;
        }
        NativeBrowserChild targetItem = parentBrowserModel.getChildren().stream()
                .filter(child -> child.getName().equals(originalRepoPath.getName()))
                .findFirst().orElse(null);
        // When the name is not among the parent's children, the extension decides: "docs" has none
        // and counts as a folder, while "app.jar" has one and does not.
        return targetItem == null ? StringUtils.isBlank(FilenameUtils.getExtension(originalRepoPath.getName())) :
                targetItem.isFolder();
    }

    @VisibleForTesting
    @Nullable
    NativeBrowserModel buildNativeBrowserData(ArtifactoryRestRequest<String> request, RestResponse response, RepoPath repoPath) {
        try {
            RootNodesFilterResult rootNodesFilterResult = new RootNodesFilterResult();
            // No request properties are applied, and a fresh filter result collects the permission
            // information that the challenge check reads.
            List<? extends BaseBrowsableItem> browsableItems = getItems(repoPath, null, rootNodesFilterResult);

            // Separates UI REST requests, which keep the 401, from other clients, whose status is
            // changed to 403.
            boolean isUiRequest = UiRequestUtils.isUiRestRequest(request.getServletRequest());
            boolean isChallengeSet = setNativeModelResponseToHttpChallenge(repoPath, rootNodesFilterResult, browsableItems, response, isUiRequest);
            if (isChallengeSet) {
                return null;
            }

            return transformIntoUiModel(repoPath, request.getServletRequest(), browsableItems);
        } catch (FolderExpectedException e) {
            log.debug("", e);
            // This case is when the repo path points to a file and not to a folder.
            // Deny the request if the user has no read permission on the path
            if (!hasPermissionOnPath(repoPath)) {
                // An unreadable file raises ForbiddenException, which propagates up to execute's
                // handler; a readable one gets a childless model.
                throw new ForbiddenException("");
            }
            return new NativeBrowserModel(repoPath.getRepoKey(), repoPath.getPath(), null,
                    false, false, null);
        } catch (ItemNotFoundRuntimeException e) {
            // A true result means the 401 was already written, which callers learn from the null
            // return.
            if (checkForSpecificCases(response, repoPath, e))
                return null;
            return new NativeBrowserModel(repoPath.getRepoKey(), repoPath.getPath(), null,
                    false, false, null);
        }
    }

    private boolean setNativeModelResponseToHttpChallenge(RepoPath repoPath, RootNodesFilterResult rootNodesFilterResult,
                                                          List<? extends BaseBrowsableItem> items, RestResponse<?> response,
                                                          boolean isUiRequest) {
        // Passing true leaves out the WWW-Authenticate header and JSON content type that the base
        // method adds for non-native requests.
        boolean isChallengeSet = super.setResponseToHttpChallenge(repoPath, rootNodesFilterResult, items, response, true);
        // For non-UI clients, the 401 written by the base method is overwritten with 403.
        if (isChallengeSet && !isUiRequest) {
            response.responseCode(HttpServletResponse.SC_FORBIDDEN);
        }
        return isChallengeSet;
    }

    private NativeBrowserModel transformIntoUiModel(RepoPath repoPath,
                                                    @SuppressWarnings("UnusedVariable") HttpServletRequest request,
                                                    List<? extends BaseBrowsableItem> browsableItems) {
        // Each child carries its name, last-modified time, size, folder flag and remote flag, in
        // the order of the sorted list from getItems.
        List<NativeBrowserChild> nativeItems = browsableItems.stream()
                .map(item -> new NativeBrowserChild(item.getName(), item.getLastModified(), item.getSize(),
                        item.isFolder(), item.isRemote()))
                .collect(Collectors.toList());
        // Folder models get the version footer, the root flag and true as the fifth argument,
        // where file models use false.
        return new NativeBrowserModel(repoPath.getRepoKey(), repoPath.getPath(), getAddressFooter(),
                repoPath.isRoot(), true, nativeItems);
    }

    private void setNotFoundResponse(RestResponse response, String message) {
        // The message and status go on the same response, followed only by debug logging.
        response.error(message).responseCode(HttpServletResponse.SC_NOT_FOUND);
        log.debug("{} - {}", message, HttpServletResponse.SC_NOT_FOUND);
    }

    private void setUnauthorizedResponse(RestResponse response, String message) {
        response.error(message).responseCode(HttpServletResponse.SC_UNAUTHORIZED);
        log.debug("{} - {}", message, HttpServletResponse.SC_UNAUTHORIZED);
    }
}
