/*
 * Answers the repositories of one package type that the current user may read, as pairs of key and
 * lowercase type name. The type comes from a path parameter and is resolved to a RepoType. An
 * unknown type fails the request before any repository is looked up. Read permission is checked
 * per repository, on its root path.
 */
package org.talleto.ui.rest.service.artifacts.search;

import org.talleto.api.security.AuthorizationService;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.RepoPathFactory;
import org.talleto.repo.service.InternalRepositoryService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.rest.exception.BadRequestException;
import org.talleto.ui.rest.model.artifacts.search.RepoNativeModel;
import org.talleto.ui.rest.service.artifacts.search.packagesearch.util.PackageNativeRestConstants;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The repositories of the package type named by the path parameter "type" that the user may read.
 */
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class RepoNativeSearchService implements RestService {

    @Autowired
    private InternalRepositoryService repositoryService;
    @Autowired
    private AuthorizationService authorizationService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        String type = request.getPathParamByKey(PackageNativeRestConstants.TYPE);
        RepoType repoType = RepoType.fromType(type);
        // A null from RepoType.fromType means the name matched no type, so the request fails with
        // a bad-request error instead of answering an empty list.
        if (repoType == null) {
            throw new BadRequestException("Unknown package type: " + type);
        }
        // An empty path with the repository key builds the repository root, so canRead asks about
        // the repository as a whole. Repositories the user cannot read are dropped without failing
        // the request.
        response.iModelList(repositoryService.getRepoConfigsByPackageType(repoType).stream()
                .filter(repo -> authorizationService.canRead(RepoPathFactory.create(repo.getKey(), "")))
                .map(repo -> new RepoNativeModel(repo.getKey(), repo.getRepoType().typeNameLowercase()))
                .toList());
    }
}
