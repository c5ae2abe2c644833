// Stand-in for the product core: the nodes of the cluster.
package org.talleto.servers;

import java.util.List;

public interface ServersService {

    List<ServerNode> getAllServers();

    /** The node this code runs on. */
    ServerNode getCurrentServer();

    /** Removes a node that is no longer running; false if no node has this id. */
    boolean removeServer(String id);
}
