/*
 * Lombok-generated filter, paging and sorting parameters for a repository configuration query,
 * with a builder and a package-level all-arguments constructor.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.info;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.beans.ConstructorProperties;
import java.util.List;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.ToString;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.RepoDetailsType;

@Builder
@Data
@ToString
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"repoKeys", "repoTypes", "packageTypes", "projectKeys", "environments", "url", "inactive", "replications", "projectAssociation", "repoKeyToSearch", "keepRepoKeysOrder", "projectContext", "offset", "limit", "sortBy", "sortDirection"})))
public class RepoConfigRequest {
    private List<String> repoKeys;
    private Set<RepoDetailsType> repoTypes;
    private Set<RepoType> packageTypes;
    private Set<String> projectKeys;
    private Set<String> environments;
    private String url;
    private Boolean inactive;
    private Boolean replications;
    private RepoProjectAssociation projectAssociation;
    private String repoKeyToSearch;
    // Primitive booleans default to false when absent, unlike the nullable Boolean filters above.
    private boolean keepRepoKeysOrder;
    // Serialized to JSON as isProjectContext rather than the field name.
    @JsonProperty("isProjectContext")
    private boolean projectContext;
    // Offset and limit are nullable, so null is distinct from zero.
    private Long offset;
    private Long limit;
    private String sortBy;
    private String sortDirection;
}
