/*
 * Reports the federation status of every JPD to admins, but only once the event-table repo-key
 * migration has finished. While that migration is still running, the endpoint answers with an
 * error string instead of touching the status service. Both collaborators arrive through setter
 * injection, and the prototype scope gives each lookup of the bean a fresh instance.
 */
package org.talleto.ui.rest.resource.admin.monitoring.federated;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.http.HttpStatus;
import org.talleto.event.migration.EventTableRepoKeyMigrationImpl;
import org.talleto.federation.FederatedStatusService;
import org.talleto.federation.JpdFederationStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Path("federation/monitor")
@RolesAllowed({"admin"})
@Slf4j
public class FederatedMonitorUIResource {
    private FederatedStatusService federatedStatusService;
    private EventTableRepoKeyMigrationImpl eventTableRepoKeyMigrationImpl;

    @Autowired
    public void setFederatedStatusService(FederatedStatusService federatedStatusService) {
        this.federatedStatusService = federatedStatusService;
    }
    @Autowired
    public void setEventTableRepoKeyMigrationImpl(EventTableRepoKeyMigrationImpl eventTableRepoKeyMigrationImpl) {
        this.eventTableRepoKeyMigrationImpl = eventTableRepoKeyMigrationImpl;

    }
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAllJPDFederationStatus() {
        // The finished flag is inverted, so any answer other than finished blocks monitoring. The
        // check runs on every request, so monitoring becomes available as soon as the migration
        // reports completion.
        boolean isMigrationOngoing = !eventTableRepoKeyMigrationImpl.getIfEventTableRepoKeyMigrationFinished();
        if (isMigrationOngoing) {
            // The body is a plain string even though the method declares JSON, and the status is
            // 500 rather than 503.
            return Response.status(HttpStatus.SC_INTERNAL_SERVER_ERROR).entity("Monitoring is unavailable, migration in progress").build();
        }
        // This is reached only after the migration check passes; the list goes back unchanged with
        // status 200.
        List<JpdFederationStatus> jpdFederationStatuses = federatedStatusService.getAllJpdFederationStatus();
        return Response.status(HttpStatus.SC_OK).entity(jpdFederationStatuses).build();
    }
}
