/*
 * Checks LDAP setting requests before they are created or updated. Each failed check adds a logged
 * error to the given status holder instead of throwing, so every check runs and the caller reads
 * the holder afterwards. Create checks that the key is a valid XML name and that the access
 * service does not report it as existing. Update checks the key name, that the path key equals the
 * body key, and that the manager password is not the masked placeholder.
 */
package org.talleto.ui.rest.service.admin.security.ldap.ldapsettings;

import com.google.common.annotations.VisibleForTesting;

import java.util.Objects;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.common.BasicStatusHolder;
import org.talleto.descriptor.security.ldap.LdapSetting;
import org.talleto.security.access.AccessService;
import org.jdom2.Verifier;

@UtilityClass
@Slf4j
public final class LdapSettingsValidator {

    @VisibleForTesting
    static final String INVALID_PASSWORD_MSG = "LDAP password needs to be re-entered to allow changes in LDAP settings";

    @VisibleForTesting
    static final String KEYS_ARE_DIFFERENT_MSG = "Key in path and object are different";

    /**
     * Validate the Ldap settings creation
     */
    public static void validateCreate(LdapSetting ldapSetting,
                                      BasicStatusHolder statusHolder, AccessService accessService) {

        // Both checks run even when the key is invalid, so one request can collect several errors.
        validateKey(ldapSetting, statusHolder);
        validateDuplicatedKey(ldapSetting, statusHolder, accessService);
    }

    /**
     * Validate the Ldap settings update
     */
    public static void validateUpdate(String ldapKey, LdapSetting ldapSetting, BasicStatusHolder statusHolder) {

        validateKey(ldapSetting, statusHolder);
        validateAlignedEntityAndPathKeys(ldapKey, ldapSetting, statusHolder);
        validatePassword(ldapSetting, statusHolder);
    }

    private static void validateAlignedEntityAndPathKeys(String ldapKey, LdapSetting ldapSetting,
                                                         BasicStatusHolder statusHolder) {
        // Objects.equals counts two nulls as equal, while a null on only one side is reported as a
        // mismatch.
        if (!Objects.equals(ldapKey, ldapSetting.getKey())) {
            statusHolder.error(KEYS_ARE_DIFFERENT_MSG, log);
        }
    }

    private static void validateDuplicatedKey(LdapSetting ldapSetting, BasicStatusHolder statusHolder,
                                              AccessService accessService) {
        if (accessService.isLdapSettingsExist(ldapSetting.getKey())) {
            statusHolder.error("Ldap with key " + ldapSetting.getKey() + " already exists", log);
        }
    }

    private static void validateKey(LdapSetting ldapSetting, BasicStatusHolder statusHolder) {
        // Verifier.checkXMLName returns null for a legal XML name and an error text otherwise;
        // isNotBlank treats null and empty text alike as success.
        String error = Verifier.checkXMLName(ldapSetting.getKey());
        if (StringUtils.isNotBlank(error)) {
            statusHolder.error(error, log);
        }
    }

    // A masked password means the UI did not send the real one back
    private static void validatePassword(LdapSetting ldapSetting, BasicStatusHolder statusHolder) {
        // A null search section passes. Only the exact literal fails; any other value, null
        // included, is accepted.
        if (ldapSetting.getSearch() != null &&
                "********************".equals(ldapSetting.getSearch().getManagerPassword())) {
            statusHolder.error(INVALID_PASSWORD_MSG, log);
        }
    }


}
