package org.talleto.ui.rest.resource.onboarding;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.model.onboarding.OnBoardingParams;
import org.talleto.ui.rest.model.onboarding.SupportedRequestModel;
import org.talleto.ui.rest.service.onboarding.OnboardingServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Quick start endpoints. Each call delegates to a service from the factory through runService,
 * which builds the response.
 */
@Path("onboarding/quickstart")
@Component
@Scope("prototype")
@RolesAllowed({"admin", "user"})
public class ArtifactoryQuickStartResource extends BaseResource {

    // Field-injected. Prototype scope gives each instance its own reference to the shared factory.
    @Autowired
    private OnboardingServiceFactory onboardingServiceFactory;

    /**
     * Start the quick start process.
     *
     * @param params start process params
     * @return {@link Response}  service response
     */
    @POST
    @Path("start")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response startSession(OnBoardingParams params) {
        return runService(onboardingServiceFactory.getStartQuickstartSessionService(), params);
    }

    /**
     * Quick start status
     *
     * @param repoKey repository key
     * @return {@link Response}  service response
     */
    @GET
    @Path("status")
    @Produces(MediaType.APPLICATION_JSON)
    public Response isAuthenticated(@QueryParam("repoKey") String repoKey) {
        // Takes the repository key from the query string. A missing key reaches the service as
        // null.
        return runService(onboardingServiceFactory.getQuickstartStatusService(), repoKey);
    }

    /**
     * Quick start availability status
     *
     * @param repoKey repository key
     * @return {@link Response}  service response
     */
    @GET
    @Path("supported")
    @Produces(MediaType.APPLICATION_JSON)
    public Response isSupported(@QueryParam("repoKey") String repoKey) {
        // Single-repository check. The POST on the same path handles a batch of keys, and the HTTP
        // method selects between them.
        return runService(onboardingServiceFactory.getQuickstartSupportedService(), repoKey);
    }

    /**
     * Quick start availability status for several repositories
     *
     * @param repoKeys repository keys
     * @return {@link Response}  service response
     */
    @POST
    @Path("supported")
    @Produces(MediaType.APPLICATION_JSON)
    public Response isSupported(SupportedRequestModel repoKeys) {
        // The batch model comes from the request body. The endpoint declares no @Consumes, unlike
        // the start call.
        return runService(onboardingServiceFactory.getQuickstartSupportedBatchService(), repoKeys);
    }

}
