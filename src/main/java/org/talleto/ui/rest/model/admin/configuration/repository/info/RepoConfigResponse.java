/*
 * Holds a repository's configuration summary as a Jackson-serialized response object, with
 * Lombok's @Data generating getters, setters, equals, hashCode and toString for every field.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.info;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Set;

import lombok.Data;

import org.talleto.descriptor.repo.RepoType;

@Data
public class RepoConfigResponse {
    private String repoKey;
    private String repoType;
    private RepoType packageType;
    private String projectKey;
    private String projectName;
    private Set<String> environments;
    private Set<String> sharedWithProjects;
    private boolean shareWithAllProjects;
    private boolean sharedReadOnly;
    private boolean target;
    /**
     * Boxed Booleans here can stay null when unset, unlike the primitive flags, which default to
     * false.
     */
    private Boolean hasReindexAction;
    private Boolean hasMigrationAction;
    private Boolean replications;
    private String url;
    private Boolean hasEnabledReplication;
    private Boolean inactive;
    private List<String> selectedRepos;
    /**
     * Jackson reads and writes this field under the JSON name isSmart instead of smart.
     */
    @JsonProperty(value = "isSmart")
    private Boolean smart;
    private long lastActivity;
    private boolean enableConvertToFederated;
}
