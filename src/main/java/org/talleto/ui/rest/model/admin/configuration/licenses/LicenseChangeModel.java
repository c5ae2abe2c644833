/*
 * Reports the result of creating or updating a license as a license type plus a message, rendered
 * as JSON by toString. The all-arguments constructor is private, so a filled instance comes from
 * one of the two factories.
 */
package org.talleto.ui.rest.model.admin.configuration.licenses;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.talleto.rest.common.model.RestModel;
import org.jfrog.common.JsonUtils;

/**
 * Represents the result of creating or updating a license.
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@NoArgsConstructor
@Getter @Setter
@EqualsAndHashCode
public class LicenseChangeModel implements RestModel {

    private String licenseType;
    private String info;

    /**
     * For example, created("Trial") gives licenseType "Trial" and info "Successfully created Trial
     * license".
     */
    public static LicenseChangeModel created(String licenseType) {
        return new LicenseChangeModel(licenseType,
                "Successfully created " + licenseType + " license");
    }

    /**
     * Same shape as created, with "updated" in the message.
     */
    public static LicenseChangeModel updated(String licenseType) {
        return new LicenseChangeModel(licenseType,
                "Successfully updated " + licenseType + " license");
    }

    @Override
    public String toString() {
        // Delegates to the shared JsonUtils instance, so the output is JSON rather than a field
        // listing.
        return JsonUtils.getInstance().valueToString(this);
    }
}
