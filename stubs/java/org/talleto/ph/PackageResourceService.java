// Stand-in for the product core: the package handlers' REST service.
package org.talleto.ph;

import com.jfrog.ph.acl.exception.PackageException;
import jakarta.ws.rs.core.Response;

import java.util.List;
import java.util.Map;

import org.talleto.model.VirtualRepoConfig;

public interface PackageResourceService {

    /** The package information of a stored package file, as JSON. */
    Response getPackageInfo(String repoKey, String path) throws PackageException;

    /** Per requested list, the names in it that the virtual repository may include. */
    Map<RepoListType, List<String>> getVirtualAllowedRepos(VirtualRepoConfig virtualRepo, Map<RepoListType, List<String>> repoLists);
}
