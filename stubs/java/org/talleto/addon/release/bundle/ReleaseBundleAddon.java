// Stand-in for the product core: the release bundles addon.
package org.talleto.addon.release.bundle;

import org.talleto.addon.release.bundle.airgap.AirGapReleaseBundleException;

import java.io.InputStream;

public interface ReleaseBundleAddon {

    /**
     * Imports a release bundle archive: a zip holding "manifest.json" ({"name": ..., "version": ...}) and the
     * bundle's files. Unless dryRun, the files go to "<name>/<version>/<path>" in the first release bundles
     * repository.
     */
    void airGapReleaseBundleImport(InputStream archive, boolean dryRun) throws AirGapReleaseBundleException;
}
