package org.talleto.ui.utils;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.AuthorizationService;
import org.talleto.descriptor.repo.RepoDescriptor;
import org.talleto.descriptor.repo.VirtualRepoDescriptor;
import org.talleto.request.RequestThreadLocal;
import org.talleto.security.ArtifactoryPermission;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.general.includedrepositories.Repository;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.general.virtualrepositories.VirtualRepository;
import org.jfrog.client.util.PathUtils;

/**
 * The main which purpose is to be used as util class which includes features for packages "general" section .
 * (e.g. virtual repositories data, virtual included repositories data)
 */
@Slf4j
@UtilityClass
public class GeneralArtifactsInfoUtils {

    /**
     * {} is an SLF4J placeholder filled in when the message is logged.
     */
    public static final String USE_DEFAULT_MESSAGE = "Cannot retrieve {} repo config from the RepositoryConfigService, Using RepositoryService instead";

    /**
     * Retrieve the virtual repositories that contain the given repository.
     *
     * @param repositoryService {@link RepositoryService}
     * @param repoKey   repository key ({@link String})
     * @return virtual repositories to display, or an empty list if the repository does not exist
     */

    public List<VirtualRepository> populateVirtualRepositories(RepositoryService repositoryService, String repoKey) {
        // An unknown key returns an empty mutable list. The other path returns the unmodifiable
        // list from Stream.toList, so callers must not add to the result.
        RepoDescriptor repoDescriptor = repositoryService.repoDescriptorByKey(repoKey);

        if (repoDescriptor == null) {
            return Lists.newArrayList();
        }

        // The base URL comes from the request bound to the current thread. The trailing slash
        // makes the repo key a new path segment, so ".../artifactory" becomes
        // ".../artifactory/key".
        String baseURL = PathUtils.addTrailingSlash(RequestThreadLocal.getBaseUrl());

        // Virtual repositories to display
        return repositoryService.getVirtualReposContainingRepo(repoDescriptor)
                .stream()
                .map(virtualRepoDescriptor -> new VirtualRepository(virtualRepoDescriptor.getKey(), baseURL + virtualRepoDescriptor.getKey()))
                .toList();
    }

    /**
     * Retrieve the repositories included in the virtual repository that the current user can read.
     *
     * @param virtualRepoDescriptor   {@link VirtualRepoDescriptor}
     * @param authorizationService {@link AuthorizationService}
     * @return included repositories to display
     */
    public List<Repository> updateVirtualIncludedRepositories(VirtualRepoDescriptor virtualRepoDescriptor, AuthorizationService authorizationService) {
        // A fresh map for each call, shared by every permission check in this invocation.
        Map<String, Boolean> canReadRepoCache = new HashMap<>();

        String baseURL = PathUtils.addTrailingSlash(RequestThreadLocal.getBaseUrl());

        // Keeps the virtual repo's own order and drops each repo the current user cannot READ at
        // its root.
        return virtualRepoDescriptor.getRepositories().stream()
                .filter(repo -> authorizationService.userHasPermissionsOnRepositoryRoot(repo.getKey(), Set.of(ArtifactoryPermission.READ), canReadRepoCache))
                .map(repo -> new Repository(repo, baseURL + repo.getKey())).toList();
    }
}
