/*
 * Serves GET on "crontime" to the admin and user roles, returning JSON from the cron next-time
 * service obtained from UtilsServiceFactory. The class passes the service straight to the
 * runService method inherited from BaseResource, and its prototype scope gives each resolution a
 * new instance.
 */
package org.talleto.ui.rest.resource.utils.cron;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.service.utils.UtilsServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Utils Cron time Resource
 *
 */
@RolesAllowed({"admin","user"})
@Component
@Path("crontime")
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class CronTimeResource extends BaseResource{

    // Protected so subclasses in the same package can reuse the injected factory.
    @Autowired
    protected UtilsServiceFactory utilsFactory;


    // There is no method-level path, so a plain GET on "crontime" reaches this method.
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getNextTime() {
        return runService(utilsFactory.getGetCronNextTimeService());
    }

}
