/*
 * Provides one admin-only GET endpoint that returns binary provider information as JSON. It gets
 * the service from the injected factory and runs it through runService.
 */
package org.talleto.ui.rest.resource.admin.advanced.storage;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.service.admin.advanced.AdvancedServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@RolesAllowed({"admin"})
@Component
@Path("binary/providers")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class StorageResource extends BaseResource {

    @Autowired
    protected AdvancedServiceFactory advanceFactory;

    // The method path "info" joins the class path, so this endpoint answers at
    // binary/providers/info.
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("info")
    public Response getBinaryProvidersInfoService() throws Exception {
        return runService(advanceFactory.getBinaryProvidersInfoService());
    }


}
