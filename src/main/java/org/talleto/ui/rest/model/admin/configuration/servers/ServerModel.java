package org.talleto.ui.rest.model.admin.configuration.servers;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.RestModel;

/**
 * One node of the cluster as the nodes page lists it; the heartbeat is the time of its last sign
 * of life, in ISO-8601.
 */
@Data
@NoArgsConstructor
public class ServerModel implements RestModel {
    private String id;
    private String url;
    private String state;
    private String version;
    private String startTime;
    private String heartbeat;
    private boolean current;
}
