/*
 * Read-only pair of a member URL and its conflicts. @ConstructorProperties lets a bean-aware
 * mapper build it through the constructor, since it has no setters.
 */
package org.talleto.ui.rest.model.federated;

import java.beans.ConstructorProperties;
import java.util.Collection;

import lombok.Getter;

import org.talleto.common.config.Conflict;

@Getter
public class NegotiationConflictMemberModel {

    private String url;
    private Collection<Conflict> conflicts;

    @ConstructorProperties({"url", "conflicts"})
    public NegotiationConflictMemberModel(String url, Collection<Conflict> conflicts) {
        this.url = url;
        this.conflicts = conflicts;
    }
}
