// Stand-in for the product core: a failed air-gap (offline archive) release bundle import.
package org.talleto.addon.release.bundle.airgap;

public class AirGapReleaseBundleException extends Exception {

    public AirGapReleaseBundleException(String message) {
        super(message);
    }
}
