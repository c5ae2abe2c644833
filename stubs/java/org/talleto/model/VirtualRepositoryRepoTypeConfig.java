// Stand-in for the product core: the virtual-specific part of a repository configuration.
package org.talleto.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class VirtualRepositoryRepoTypeConfig implements RepoTypeConfig {
    private List<String> repositoryRefs = new ArrayList<>();
    private String defaultDeploymentRepoRef;
}
