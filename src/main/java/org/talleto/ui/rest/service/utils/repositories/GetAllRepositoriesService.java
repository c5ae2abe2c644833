package org.talleto.ui.rest.service.utils.repositories;

import java.util.Set;

import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.service.utils.repositories.repodata.RepositoriesDataHandlerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands a repodata request to the handler of the selector the query names (user, deploy, search,
 * permission, all, packageSearch), or to the default handler when it names none.
 */
@Component
public class GetAllRepositoriesService<T> implements RestService<T> {

    @Autowired
    private RepositoriesDataHandlerFactory<T> handlerFactory;

    @Override
    public void execute(ArtifactoryRestRequest<T> request, RestResponse response) {
        Set<String> queryParams = request.getUriInfo().getQueryParameters().keySet();
        String selector = handlerFactory.getHandledQueryParams().stream()
                .filter(param -> !param.isEmpty() && queryParams.contains(param))
                .findFirst()
                .orElse(null);
        handlerFactory.getHandler(selector).handle(request, response);
    }
}
