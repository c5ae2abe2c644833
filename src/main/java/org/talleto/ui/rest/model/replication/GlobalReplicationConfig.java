package org.talleto.ui.rest.model.replication;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.RestModel;

/**
 * The server-wide switches that stop every push or every pull replication at once.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class GlobalReplicationConfig implements RestModel {
    private boolean blockPushReplications;
    private boolean blockPullReplications;
}
