// Stand-in for the product core: the federation service's answer to a priority change.
package org.talleto.repo;

public record FederationPriorityUpdateRtfsResponse(String message) {
    public String getMessage() {
        return message;
    }
}
