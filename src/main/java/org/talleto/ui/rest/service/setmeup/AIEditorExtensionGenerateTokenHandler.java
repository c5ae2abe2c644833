/*
 * Issues a reference token that lets the current user reach a single AI Editor Extensions remote
 * repository. execute runs a fixed chain: read the repoKey query parameter, check the feature
 * flag, load and validate the repository, derive an artifact scope from the user's permissions,
 * then create the token under a system authentication and return it with the key. Each check
 * throws BadRequestException or ForbiddenException, so any failure ends the chain before a token
 * is created.
 */
package org.talleto.ui.rest.service.setmeup;

import com.google.common.collect.Lists;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.config.InternalRepositoryConfigService;
import org.talleto.api.security.AuthorizationService;
import org.talleto.api.security.SecurityService;
import org.talleto.api.security.access.CreatedTokenInfo;
import org.talleto.api.security.access.UserTokenSpec;
import org.talleto.common.ConstantValues;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RepoConfig;
import org.talleto.projects.ProjectsService;
import org.talleto.repo.RepoDetailsType;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.exception.BadRequestException;
import org.talleto.rest.exception.ForbiddenException;
import org.talleto.security.ArtifactoryPermission;
import org.talleto.security.SystemAuthenticationToken;
import org.talleto.security.access.AccessService;
import org.talleto.ui.rest.model.setmeup.AIEditorExtensionTokenResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

/**
 * Handler for generating reference tokens for AI Editor Extension remote repositories.
 * The token is scoped to a specific repository, with read access, or read and write access
 * when the current user can deploy to it. Only the reference token is returned.
 */
@Slf4j
@Component
public class AIEditorExtensionGenerateTokenHandler extends BaseSetMeUpHandler<Void> {

    /**
     * Token lifetime passed to expiresIn: 365 days, which is 31,536,000 seconds.
     */
    private static final long TOKEN_EXPIRY_SECONDS = TimeUnit.DAYS.toSeconds(365);

    @Autowired
    SecurityService securityService;
    @Autowired
    AccessService accessService;

    /**
     * The same two services are also marked for field injection; the constructor assigns them
     * directly and hands the shared services to the base class.
     */
    public AIEditorExtensionGenerateTokenHandler(AuthorizationService authorizationService,
                                               InternalRepositoryConfigService repositoryConfigService,
                                               ProjectsService projectsService,
                                               AccessService accessService,
                                               SecurityService securityService) {
        super(authorizationService, repositoryConfigService, projectsService);
        this.accessService = accessService;
        this.securityService = securityService;
    }

    @Override
    public void execute(ArtifactoryRestRequest<Void> request, RestResponse response) {
        // Fails at once with a NullPointerException naming the missing argument, before any
        // parameter is read.
        validateRequestContext(request, response);

        String repoKey = getRepoKeyFromRequest(request);
        validateFeatureEnabled();

        RepoConfig repoConfig = getRepoConfig(repoKey);
        validateRepo(repoConfig);

        String artifactScope = resolveArtifactScopeForCurrentUser(repoKey);
        String referenceToken = createScopedReferenceToken(repoKey, artifactScope);

        response.iModel(AIEditorExtensionTokenResponse.builder()
                .referenceToken(referenceToken)
                .repoKey(repoKey)
                .build());
    }

    private static void validateRequestContext(ArtifactoryRestRequest<Void> request, RestResponse response) {
        Objects.requireNonNull(request, "request");
        Objects.requireNonNull(response, "response");
    }

    private String getRepoKeyFromRequest(ArtifactoryRestRequest<Void> request) {
        String repoKey = request.getQueryParamByKey(REPO_KEY);
        // An absent or whitespace-only key gives 400.
        if (StringUtils.isBlank(repoKey)) {
            throw new BadRequestException("Missing repo key parameter");
        }
        return repoKey;
    }

    private void validateFeatureEnabled() {
        // This flag is checked after the key is read, so a request with no key gets the
        // missing-key error even when the feature is off.
        if (!ConstantValues.aieditorExtensionsSetMeUpRepositoryEnabled.getBoolean()) {
            throw new BadRequestException("AI Editor Extensions Set-Me-Up is not enabled");
        }
    }

    private RepoConfig getRepoConfig(String repoKey) {
        try {
            // A lookup that returns null and a key rejected with IllegalArgumentException both
            // become 400, each with its own message.
            RepoConfig repoConfig = ((InternalRepositoryConfigService) repositoryConfigService).getRepoConfigByKey(repoKey, true);
            if (repoConfig == null) {
                throw new BadRequestException("Repository '%s' not found".formatted(repoKey));
            }
            return repoConfig;
        } catch (IllegalArgumentException e) {
            throw new BadRequestException("Invalid repository key: '%s'".formatted(repoKey));
        }
    }

    private void validateRepo(RepoConfig repoConfig) {
        // Both checks must pass. For example, a local repository of this package type passes the
        // first check but fails the second.
        if (repoConfig.getPackageType() != RepoType.AIEditorExtensions) {
            throw new BadRequestException("Repository '%s' is not an AI Editor Extensions repository".formatted(repoConfig.getKey()));
        }
        if (repoConfig.getRepoType() != RepoDetailsType.REMOTE) {
            throw new BadRequestException("Repository '%s' must be a remote repository".formatted(repoConfig.getKey()));
        }
    }

    private String resolveArtifactScopeForCurrentUser(String repoKey) {
        // READ is required. Without it the call ends with 403, even if the user could deploy. A
        // null cache means these checks are not cached.
        boolean canRead = authService.userHasPermissionsOnRepositoryRoot(repoKey, Set.of(ArtifactoryPermission.READ), null);
        if (!canRead) {
            throw new ForbiddenException("User must have read permission on repository '%s'".formatted(repoKey));
        }

        boolean canDeploy = authService.userHasPermissionsOnRepositoryRoot(repoKey, Set.of(ArtifactoryPermission.DEPLOY), null);
        // For repo key "ext-remote", a user with deploy rights gets "artifact:ext-remote:r,w"; any
        // other reader gets "artifact:ext-remote:r".
        if (canDeploy) {
            return "artifact:%s:r,w".formatted(repoKey);
        }
        return "artifact:%s:r".formatted(repoKey);
    }

    /**
     * Create a scoped reference token for the current user against the given repository.
     *
     * @param repoKey  repository key, used in error and log messages
     * @param scope    artifact scope of the token
     * @return the reference token
     */
    private String createScopedReferenceToken(String repoKey, String scope) {
        String username = securityService.currentUsername();
        // An unauthenticated or anonymous-looking blank username gives 403 before any token work.
        if (StringUtils.isBlank(username)) {
            throw new ForbiddenException("User must be authenticated");
        }

        // The spec has one scope, is non-refreshable, asks for a reference token, and expires
        // after TOKEN_EXPIRY_SECONDS.
        UserTokenSpec userTokenSpec = UserTokenSpec.create(username)
                .scope(Lists.newArrayList(scope))
                .refreshable(false)
                .reference(true)
                .expiresIn(TOKEN_EXPIRY_SECONDS);

        try {
            // The caller's authentication is saved before the swap so the finally block can put it
            // back.
            Authentication originalAuth = SecurityContextHolder.getContext().getAuthentication();
            try {
                // createToken runs under a system authentication. The finally block restores the
                // caller's authentication whether the call returns or throws, so the elevated
                // identity never stays on the thread.
                SecurityContextHolder.getContext().setAuthentication(new SystemAuthenticationToken());
                CreatedTokenInfo tokenInfo = accessService.createToken(userTokenSpec, true, false);

                String referenceToken = tokenInfo.getReferenceToken();
                // A created token without a reference value is treated as a failure.
                if (StringUtils.isBlank(referenceToken)) {
                    throw new IllegalStateException(
                            "Failed to generate reference token: no token returned for repository %s".formatted(repoKey));
                }
                return referenceToken;
            } finally {
                SecurityContextHolder.getContext().setAuthentication(originalAuth);
            }
        } catch (Exception e) {
            log.error("Failed to create AI Editor Extension scoped token for repo '{}'", repoKey, e);
            throw new BadRequestException("Failed to generate token");
        }
    }
}
