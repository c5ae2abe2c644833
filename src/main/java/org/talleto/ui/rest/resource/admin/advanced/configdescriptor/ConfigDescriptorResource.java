/*
 * Serves the configuration descriptor at the configdescriptor path as JSON. GET reads it and PUT
 * replaces it. Each request takes a fresh service from the injected factory and hands it to
 * runService from BaseResource, which builds the Response.
 */
package org.talleto.ui.rest.resource.admin.advanced.configdescriptor;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.model.admin.advanced.configdescriptor.ConfigDescriptorModel;
import org.talleto.ui.rest.service.admin.advanced.AdvancedServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The class-level admin role covers both methods. Prototype scope gives a new resource instance on
 * each lookup.
 */
@RolesAllowed({"admin"})
@Component
@Path("configdescriptor")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class ConfigDescriptorResource extends BaseResource {

    @Autowired
    protected AdvancedServiceFactory advanceFactory;

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response getConfigDescriptor() {
        return runService(advanceFactory.getConfigDescriptorService());
    }

    @PUT
    @Consumes({MediaType.APPLICATION_JSON})
    public Response updateConfigDescriptor(ConfigDescriptorModel configXml) {
        // The JSON body is deserialized into ConfigDescriptorModel and passed as the update
        // service's input.
        return runService(advanceFactory.updateConfigDescriptorService(), configXml);
    }

}
