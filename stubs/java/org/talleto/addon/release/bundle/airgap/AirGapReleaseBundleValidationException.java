// Stand-in for the product core: an air-gap release bundle archive that cannot be imported as it is.
package org.talleto.addon.release.bundle.airgap;

public class AirGapReleaseBundleValidationException extends AirGapReleaseBundleException {

    public AirGapReleaseBundleValidationException(String message) {
        super(message);
    }
}
