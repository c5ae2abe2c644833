// Stand-in for the product core: answers package information for npm packages, read by the npm addon.
package org.talleto.ph;

import com.fasterxml.jackson.databind.JsonNode;
import com.jfrog.ph.acl.exception.PackageException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import org.springframework.stereotype.Component;
import org.talleto.addon.npm.NpmAddon;
import org.talleto.repo.RepoPathFactory;

@Component
public class PackageResourceServiceImpl implements PackageResourceService {
    private final NpmAddon npmAddon;

    public PackageResourceServiceImpl(NpmAddon npmAddon) {
        this.npmAddon = npmAddon;
    }

    @Override
    public Response getPackageInfo(String repoKey, String path) throws PackageException {
        JsonNode packageJson = npmAddon.getPackageJson(RepoPathFactory.create(repoKey, path));
        if (packageJson == null) {
            throw new PackageException("No package information in " + repoKey + "/" + path);
        }
        return Response.ok(packageJson.toString(), MediaType.APPLICATION_JSON).build();
    }
}
