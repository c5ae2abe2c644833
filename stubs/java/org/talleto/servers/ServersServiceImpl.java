// Stand-in for the product core: the cluster's nodes in table servers; each server writes its own row and beats while it runs.
package org.talleto.servers;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ServersServiceImpl implements ServersService {
    private static final long BEAT_MILLIS = 10_000;
    /** A node whose heartbeat is older than this many beats no longer runs. */
    private static final int MISSED_BEATS = 3;
    private static final String RUNNING = "RUNNING";

    private final JdbcTemplate jdbc;
    private final long startTime = System.currentTimeMillis();
    private final String id;
    private final String url;
    private final String version = StringUtils.defaultString(getClass().getPackage().getImplementationVersion(), "development");
    private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "node-heartbeat");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long lastHeartbeat;

    public ServersServiceImpl(JdbcTemplate jdbc) {
        this.jdbc = jdbc;
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            host = "localhost";
        }
        String port = System.getProperty("talleto.port");
        id = host + "-" + port;
        url = "http://" + host + ":" + port;
    }

    @PostConstruct
    void start() {
        beat();
        // a beat that throws would end the schedule, so a failed one is only logged
        heartbeat.scheduleAtFixedRate(() -> {
            try {
                beat();
            } catch (RuntimeException e) {
                log.warn("Heartbeat of node {} failed: {}", id, e.getMessage());
            }
        }, BEAT_MILLIS, BEAT_MILLIS, TimeUnit.MILLISECONDS);
    }

    @PreDestroy
    void stop() {
        heartbeat.shutdownNow();
    }

    /** Writes this node's row (again, if it was removed while it did not beat). */
    private void beat() {
        lastHeartbeat = System.currentTimeMillis();
        jdbc.update("insert into servers (id, url, state, version, start_time, last_heartbeat) values (?, ?, ?, ?, ?, ?) "
                        + "on conflict (id) do update set url = excluded.url, state = excluded.state, version = excluded.version, "
                        + "start_time = excluded.start_time, last_heartbeat = excluded.last_heartbeat",
                id, url, RUNNING, version, startTime, lastHeartbeat);
    }

    private static long staleBefore() {
        return System.currentTimeMillis() - MISSED_BEATS * BEAT_MILLIS;
    }

    @Override
    public List<ServerNode> getAllServers() {
        return jdbc.query("select id, url, case when last_heartbeat < ? then 'UNAVAILABLE' else state end as state, version, "
                        + "start_time, last_heartbeat from servers order by id",
                (rs, row) -> new ServerNode(rs.getString("id"), rs.getString("url"), rs.getString("state"),
                        rs.getString("version"), rs.getLong("start_time"), rs.getLong("last_heartbeat")),
                staleBefore());
    }

    @Override
    public ServerNode getCurrentServer() {
        return new ServerNode(id, url, RUNNING, version, startTime, lastHeartbeat);
    }

    @Override
    public boolean removeServer(String id) {
        if (this.id.equals(id)) {
            throw new IllegalStateException("The running node '" + id + "' cannot be removed");
        }
        if (jdbc.update("delete from servers where id = ? and last_heartbeat < ?", id, staleBefore()) > 0) {
            return true;
        }
        if (!jdbc.queryForList("select 1 from servers where id = ?", id).isEmpty()) {
            throw new IllegalStateException("The node '" + id + "' still runs and cannot be removed");
        }
        return false;
    }
}
