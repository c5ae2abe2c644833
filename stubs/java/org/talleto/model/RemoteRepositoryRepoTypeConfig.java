// Stand-in for the product core: the remote-specific part of a repository configuration.
package org.talleto.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class RemoteRepositoryRepoTypeConfig implements RepoTypeConfig {
    private String url;
    private String username;
}
