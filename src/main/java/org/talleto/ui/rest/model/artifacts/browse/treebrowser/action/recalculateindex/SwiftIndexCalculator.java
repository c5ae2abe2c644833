/*
 * Reindexes a Swift repository and chooses the route by active profile. The legacy route goes
 * through the Swift addon after a repository-type check. The new route calls the package resource
 * service, logs the returned HTTP status and closes the response.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action.recalculateindex;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.ws.rs.core.Response;

import java.util.Arrays;

import lombok.extern.slf4j.Slf4j;

import org.talleto.addon.swift.SwiftAddon;
import org.talleto.common.repo.PackageType;
import org.talleto.descriptor.repo.RepoType;

@JsonTypeName("Swift")
@Slf4j
public class SwiftIndexCalculator extends BaseIndexCalculator {

    /**
     * Evaluated once per instance during construction: the legacy route applies unless swiftNew is
     * among the active profiles.
     */
    private boolean legacyProfile = !Arrays.asList(environment.getActiveProfiles()).contains("swiftNew");

    @Override
    public void calculateIndex() throws Exception {
        String repoKey = getRepoKey();

        // The placeholder expands to " legacy" under the legacy profile and to an empty string
        // otherwise, so the message reads "swift legacy profile" or "swift profile".
        log.info("Starting swift{} profile reindexing of {} repository", legacyProfile ? " legacy" : "", repoKey);

        if (legacyProfile) {
            SwiftAddon swiftAddon = addonsManager.addonByType(SwiftAddon.class);
            // Skips the reindex when the addon is null or assertRepoType does not accept the key
            // as a Swift repository.
            if (swiftAddon != null && assertRepoType(repoKey, RepoType.Swift)) {
                swiftAddon.reindexSwift(repoKey);
            }
        } else {
            // Unlike the other service calls shown, this one passes true as the third argument.
            // Try-with-resources closes the returned Response after its status is logged.
            try (Response response = packageResourceService.reindex(PackageType.SWIFT, repoKey, true)) {
                log.info("Reindexing of Swift repository '{}' finished with status '{}'", repoKey, response.getStatus());
            }
        }
    }
}
