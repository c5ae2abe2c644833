// Stand-in for the product core: the license server cannot be had, so every key is refused and none is ever installed.
package org.talleto.api.license;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class LicenseServiceImpl implements LicenseService {

    @Override
    public String getInstalledLicenseKey() {
        return null;
    }

    @Override
    public void installLicense(String key) {
        if (StringUtils.isBlank(key)) {
            throw new IllegalArgumentException("No license key was given");
        }
        throw new IllegalArgumentException("The license key was refused: the license server accepts no key");
    }
}
