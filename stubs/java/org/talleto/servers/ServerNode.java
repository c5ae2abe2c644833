// Stand-in for the product core: one node of the cluster.
package org.talleto.servers;

/**
 * Times are epoch milliseconds.
 */
public record ServerNode(String id, String url, String state, String version, long startTime, long lastHeartbeat) {
}
