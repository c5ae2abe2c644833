/*
 * Answers one ServerModel per node the servers service reports, each flagged current when its id
 * matches the node serving this request.
 */
package org.talleto.ui.rest.service.admin.configuration.servers;

import java.time.Instant;

import lombok.RequiredArgsConstructor;

import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.servers.ServerNode;
import org.talleto.servers.ServersService;
import org.talleto.ui.rest.model.admin.configuration.servers.ServerModel;
import org.springframework.stereotype.Component;

/**
 * Lists the nodes of the cluster with their state and last heartbeat.
 */
@Component
@RequiredArgsConstructor
public class GetServersStatusService implements RestService {
    private final ServersService serversService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // Fetched once and passed into the mapping, rather than asked for per node.
        String currentId = serversService.getCurrentServer().id();
        // The list keeps the order getAllServers returns; an empty node list gives an empty
        // answer.
        response.iModelList(serversService.getAllServers().stream().map(node -> toModel(node, currentId)).toList());
    }

    private static ServerModel toModel(ServerNode node, String currentId) {
        ServerModel model = new ServerModel();
        model.setId(node.id());
        model.setUrl(node.url());
        model.setState(node.state());
        model.setVersion(node.version());
        // Both times arrive as epoch milliseconds and leave as ISO-8601 text in UTC, ending in
        // 'Z'.
        model.setStartTime(Instant.ofEpochMilli(node.startTime()).toString());
        model.setHeartbeat(Instant.ofEpochMilli(node.lastHeartbeat()).toString());
        model.setCurrent(node.id().equals(currentId));
        return model;
    }
}
