/*
 * Mutable description of one repository to create quickly, with its name, package and repository
 * types, project, environments and member repository lists.
 */
package org.talleto.ui.rest.model.onboarding;

import java.util.List;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.rest.common.model.BaseModel;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.RepositoryType;

/**
 * Equality and toString use only the fields declared here, ignoring any state inherited from
 * BaseModel.
 */
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = false)
@NoArgsConstructor
@Getter
@Setter
public class QuickRepositoryModel extends BaseModel {
    String repoName;
    RepoType packageType;
    RepositoryType repoType;
    /**
     * Stays "default" unless a caller or deserializer sets another project.
     */
    String project = "default";
    Set<String> envs;
    boolean xrayEnabled;
    List<String> includedLocalRepositories;
    List<String> includedRemoteRepositories;
    String defaultDeploymentRepo;


}
