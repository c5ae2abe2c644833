// Stand-in for the product core: the repository permission target as the permissions API hands it out.
package org.talleto.security.permissions;

import java.util.List;
import java.util.Set;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class RepoPermissionTargetModel {
    private String name;
    private Set<String> repositories;
    private List<String> includePatterns;
    private List<String> excludePatterns;
}
