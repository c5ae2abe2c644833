package org.talleto.ui.rest.service.admin.configuration.servers;

import lombok.RequiredArgsConstructor;

import org.apache.http.HttpStatus;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.servers.ServersService;
import org.springframework.stereotype.Component;

/**
 * Removes a node that no longer runs, named by the {@code id} path parameter. An unknown id answers
 * 404; the running node cannot be removed (400).
 */
@Component
@RequiredArgsConstructor
public class RemoveServerService implements RestService {
    private final ServersService serversService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        String id = request.getPathParamByKey("id");
        try {
            if (serversService.removeServer(id)) {
                response.info("Node '" + id + "' was removed");
            } else {
                response.error("No node '" + id + "'").responseCode(HttpStatus.SC_NOT_FOUND);
            }
        } catch (IllegalStateException e) {
            response.error(e.getMessage()).responseCode(HttpStatus.SC_BAD_REQUEST);
        }
    }
}
