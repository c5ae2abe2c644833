// Stand-in for the product core: a single-node cluster, this server, which beats while it runs.
package org.talleto.servers;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.talleto.request.RequestThreadLocal;

@Component
public class ServersServiceImpl implements ServersService {
    private final long startTime = System.currentTimeMillis();
    private final String id;

    public ServersServiceImpl() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            host = "localhost";
        }
        id = host + "-" + System.getProperty("talleto.port");
    }

    @Override
    public List<ServerNode> getAllServers() {
        return List.of(getCurrentServer());
    }

    @Override
    public ServerNode getCurrentServer() {
        String version = StringUtils.defaultString(getClass().getPackage().getImplementationVersion(), "development");
        return new ServerNode(id, RequestThreadLocal.getBaseUrl(), "RUNNING", version, startTime, System.currentTimeMillis());
    }

    @Override
    public boolean removeServer(String id) {
        if (this.id.equals(id)) {
            throw new IllegalStateException("The running node '" + id + "' cannot be removed");
        }
        return false;
    }
}
