// Stand-in for the product core: the licence store and its check with the licence server.
package org.talleto.api.license;

public interface LicenseService {

    /** The installed licence key, or null when none is installed. */
    String getInstalledLicenseKey();

    /** Checks the key with the licence server and installs it; a refused key throws IllegalArgumentException. */
    void installLicense(String key);
}
