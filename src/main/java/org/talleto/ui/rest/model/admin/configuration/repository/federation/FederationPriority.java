/*
 * Immutable pairing of a repository key with a priority level string.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.federation;

public record FederationPriority(String repoKey, String priorityLevel) {
}
