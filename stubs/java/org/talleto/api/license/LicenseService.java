// Stand-in for the product core: the license store and its check with the license server.
package org.talleto.api.license;

public interface LicenseService {

    /** The installed license key, or null when none is installed. */
    String getInstalledLicenseKey();

    /** Checks the key with the license server and installs it; a refused key throws IllegalArgumentException. */
    void installLicense(String key);
}
