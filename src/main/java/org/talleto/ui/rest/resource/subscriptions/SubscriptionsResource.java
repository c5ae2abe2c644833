/*
 * Exposes two read-only JSON endpoints under the "subscription" path, open to the admin and user
 * roles. Each GET handler asks GeneralServiceFactory for a service and passes it to the runService
 * method inherited from BaseResource, returning that method's Response as is. The bean is
 * prototype-scoped, so the container creates a new instance when one is requested, with its
 * factory and response injected.
 */
package org.talleto.ui.rest.resource.subscriptions;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.ui.rest.service.general.GeneralServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Subscription (General) resource
 */
@Path("subscription")
@RolesAllowed({"admin","user"})
@Component
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class SubscriptionsResource extends BaseResource {

    // Supplies the service for each endpoint; neither handler keeps any state of its own.
    @Autowired
    GeneralServiceFactory generalFactory;

    // The qualifier selects the RestResponse bean named "streamingRestResponse" rather than any
    // other RestResponse, and the setter stores it in the response field declared by BaseResource.
    @Autowired
    @Qualifier("streamingRestResponse")
    public void setArtifactoryResponse(RestResponse artifactoryResponse) {
        this.artifactoryResponse = artifactoryResponse;
    }

    @GET
    @Path("getUpgradeInfo")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes({MediaType.APPLICATION_JSON})
    public Response getUpgradeInfo() {
        // A fresh service lookup on each call; all request handling happens inside runService.
        return runService(generalFactory.getUpgradeInfoService());
    }
    @GET
    @Path("blockedUsages")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes({MediaType.APPLICATION_JSON})
    public Response getBlockedUsages() {
        // Same pattern as getUpgradeInfo, with the blocked-usages service from the same factory.
        return runService(generalFactory.getBlockedUsages());
    }
}
