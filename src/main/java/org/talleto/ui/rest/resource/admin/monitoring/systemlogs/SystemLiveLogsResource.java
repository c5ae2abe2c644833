/*
 * Exposes the live system log data and the log configuration to admins as JSON. Each endpoint
 * takes a service from the advanced service factory and hands it to the inherited runService,
 * which builds the response.
 */
package org.talleto.ui.rest.resource.admin.monitoring.systemlogs;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.service.admin.advanced.AdvancedServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@RolesAllowed({"admin"})
@Component
@Path("v1/system/logs")
@Scope("prototype")
public class SystemLiveLogsResource extends BaseResource {
    // This is field-injected and protected, so subclasses share the same factory instance.
    @Autowired
    protected AdvancedServiceFactory advanceFactory;

    // GET v1/system/logs/data; the factory chooses the service, and this method only forwards it.
    @GET
    @Path("data")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLogData() {
        return runService(advanceFactory.getSystemLogData());
    }

    @GET
    @Path("config")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLogConfig() {
        return runService(advanceFactory.getSystemLogConfig());
    }
}
