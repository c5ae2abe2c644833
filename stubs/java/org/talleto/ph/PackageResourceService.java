// Stand-in for the product core: the package handlers' REST service.
package org.talleto.ph;

import java.util.List;
import java.util.Map;

import org.talleto.model.VirtualRepoConfig;

public interface PackageResourceService {

    /** Per requested list, the names in it that the virtual repository may include. */
    Map<RepoListType, List<String>> getVirtualAllowedRepos(VirtualRepoConfig virtualRepo, Map<RepoListType, List<String>> repoLists);
}
