/*
 * Exposes the syntax search as a REST service by passing each request and its response straight to
 * the injected SyntaxSearchOperations, which runs the search and sets the results on the response.
 */
package org.talleto.ui.rest.service.artifacts.search.syntax;

import lombok.RequiredArgsConstructor;

import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.search.syntax.Search;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class SyntaxSearchRestService implements RestService<Search> {

    private final SyntaxSearchOperations syntaxSearchService;

    @Override
    public void execute(final ArtifactoryRestRequest<Search> searchArtifactoryRestRequest, final RestResponse restResponse) {
        syntaxSearchService.execute(searchArtifactoryRestRequest, restResponse);

    }
}
