/*
 * Builds an error response that lists each member URL's conflicts by wrapping every map entry in a
 * NegotiationConflictMemberModel.
 */
package org.talleto.ui.rest.model.federated;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.talleto.common.config.Conflict;
import org.talleto.rest.common.model.BaseModel;

public class NegotiationConflictsModel extends BaseModel {

    @Getter
    private final String error;
    @Getter
    private List<NegotiationConflictMemberModel> members;

    public NegotiationConflictsModel(String error, Map<String, Collection<Conflict>> conflictsPerMember) {
        this.error = error;
        // With a null or empty map, members stays null rather than becoming an empty list, so
        // clients must handle its absence.
        if (conflictsPerMember == null || conflictsPerMember.isEmpty()) {
            return;
        }
        this.members = new ArrayList<>();
        conflictsPerMember.forEach((url, conflicts) -> members.add(new NegotiationConflictMemberModel(url, conflicts)));
    }
}
