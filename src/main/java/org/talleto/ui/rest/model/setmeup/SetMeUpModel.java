/*
 * Data model that bundles repository key types with a server id, hostname, base URLs and a Docker
 * DNS flag; Lombok generates the accessors and an all-fields constructor.
 */
package org.talleto.ui.rest.model.setmeup;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.talleto.rest.common.model.BaseModel;
import org.talleto.ui.rest.model.utils.repositories.RepoKeyType;

@Getter
@Setter
@AllArgsConstructor
public class SetMeUpModel extends BaseModel {

    private List<RepoKeyType> repoKeyTypes;
    private String serverId;
    private String hostname;
    private String baseUrl;
    private String npmBaseUrl;
    private Boolean skipDockerDns;

    /**
     * Starts with an empty list so callers can add to it without a null check.
     */
    public SetMeUpModel() {
        repoKeyTypes = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, and the other fields stay null.
     */
    public SetMeUpModel(List<RepoKeyType> repoKeyTypes) {
        this.repoKeyTypes = repoKeyTypes;
    }
}
