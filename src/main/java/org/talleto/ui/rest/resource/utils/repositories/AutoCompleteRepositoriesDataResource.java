/*
 * Serves repository autocomplete data as JSON on the "autoCompleteRepodata" path. JAX-RS binds the
 * query parameters using the names in AutoCompleteConstants: search text, repository types,
 * package types, a limit that defaults to "50", a continuation state and project keys. The handler
 * fetches the autocomplete service from UtilsServiceFactory and passes it to runService, which
 * this class overrides only to delegate to BaseResource.
 */
package org.talleto.ui.rest.resource.utils.repositories;

import com.google.common.annotations.VisibleForTesting;

import jakarta.annotation.Resource;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

import java.util.List;

import lombok.Setter;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.service.utils.UtilsServiceFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import static jakarta.ws.rs.core.MediaType.APPLICATION_JSON;
import static org.talleto.ui.rest.resource.utils.AutoCompleteConstants.AUTO_COMPLETE_CONTINUE_STATE_PARAM;
import static org.talleto.ui.rest.resource.utils.AutoCompleteConstants.AUTO_COMPLETE_LIMIT_DEFAULT_VALUE;
import static org.talleto.ui.rest.resource.utils.AutoCompleteConstants.AUTO_COMPLETE_LIMIT_PARAM;
import static org.talleto.ui.rest.resource.utils.AutoCompleteConstants.AUTO_COMPLETE_PACKAGE_TYPE_PARAM;
import static org.talleto.ui.rest.resource.utils.AutoCompleteConstants.AUTO_COMPLETE_PROJECTS_PARAM;
import static org.talleto.ui.rest.resource.utils.AutoCompleteConstants.AUTO_COMPLETE_REPO_TYPE_PARAM;
import static org.talleto.ui.rest.resource.utils.AutoCompleteConstants.AUTO_COMPLETE_SEARCH_PARAM;
import static org.talleto.ui.rest.resource.utils.UtilsResourcesConstants.PATH_AUTO_COMPLETE_REPODATA;
import static org.springframework.beans.factory.config.ConfigurableListableBeanFactory.SCOPE_PROTOTYPE;

@Component
@Path(PATH_AUTO_COMPLETE_REPODATA)
@Scope(value = SCOPE_PROTOTYPE)
@Setter
public class AutoCompleteRepositoriesDataResource extends BaseResource {

    @Resource
    private UtilsServiceFactory utilsServiceFactory;

    /**
     * Both repoType and packageType are lists, so a repeated parameter such as
     * repoType=local&repoType=remote arrives as two elements. A missing limit arrives as "50", a
     * missing continueState as null, and an absent list parameter as an empty list.
     */
    @GET
    @Produces(APPLICATION_JSON)
    public Response getAutoCompleteRepoData(@QueryParam(AUTO_COMPLETE_SEARCH_PARAM) String search,
                                            @QueryParam(AUTO_COMPLETE_REPO_TYPE_PARAM) List<String> repoType,
                                            @QueryParam(AUTO_COMPLETE_PACKAGE_TYPE_PARAM) List<String> packageType,
                                            @DefaultValue(AUTO_COMPLETE_LIMIT_DEFAULT_VALUE) @QueryParam(AUTO_COMPLETE_LIMIT_PARAM) String limit,
                                            @QueryParam(AUTO_COMPLETE_CONTINUE_STATE_PARAM) String continueState,
                                            @QueryParam(AUTO_COMPLETE_PROJECTS_PARAM) String projectKeys) {
        // The bound arguments go to the service only through the request, never as direct
        // arguments.
        return runService(utilsServiceFactory.getAutoCompleteRepositoriesService());
    }

    /**
     * Overridden in this package so that same-package tests can call or stub runService, because
     * the BaseResource version is protected in another package.
     */
    @Override
    @VisibleForTesting
    protected <Y> Response runService(RestService<Y> restService) {
        // Pure delegation; behaviour matches the inherited method.
        return super.runService(restService);
    }
}
