package org.talleto.ui.rest.service.artifacts.search.syntax;

import java.util.List;

import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.ui.rest.model.artifacts.search.syntax.Filters;
import org.talleto.ui.rest.model.artifacts.search.syntax.Query;
import org.talleto.ui.rest.model.artifacts.search.syntax.Search;
import org.talleto.ui.rest.model.artifacts.search.syntax.State;
import org.springframework.transaction.annotation.Transactional;

public interface SyntaxSearchOperations {

    /**
     * Executes the search and sets the results on the response.
     *
     * @param request the request containing the search criteria
     * @param response the response where the search results will be set
     */
    void execute(ArtifactoryRestRequest<Search> request, RestResponse response);

    /**
     * Setter, so the provider can be replaced after the bean is built.
     */
    void setSearchFunctionProvider(SearchFunctionProvider searchFunctionProvider);

    /**
     * The read-only transaction applies only to calls that go through the Spring proxy. A call
     * from inside the same bean bypasses it.
     */
    @Transactional(readOnly = true)
    StageResult<Repository> runRepoQuery(
            boolean queryByAdmin,
            Query query,
            Filters filters,
            int resultsLimit,
            State state,
            boolean includeTotal,
            Deadline deadline);

    /**
     * Takes a Deadline rather than a fixed timeout, so each stage can size its query timeout from
     * what is left of the request's single budget.
     */
    @Transactional(readOnly = true)
    StageResult<Node> runNodeQuery(
            boolean queryByAdmin,
            boolean excludeProperties,
            Query query,
            Filters filters,
            int resultsLimit,
            State state,
            boolean includeTotal,
            Deadline deadline);

    /**
     * Outcome of a single search stage, carrying both the rows and signals raised
     * during execution.
     */
    record StageResult<T>(List<T> rows, boolean hasTimeout, boolean disableIndexesUsed) {
    }
}
