// Stand-in for the product core: the package handlers' REST service.
package org.talleto.ph;

import com.jfrog.ph.acl.exception.PackageException;
import jakarta.ws.rs.core.Response;

public interface PackageResourceService {

    /** The package information of a stored package file, as JSON. */
    Response getPackageInfo(String repoKey, String path) throws PackageException;
}
