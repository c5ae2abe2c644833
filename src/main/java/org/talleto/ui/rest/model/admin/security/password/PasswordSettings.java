/*
 * Converts password settings between this UI shape and the descriptor PasswordSettings. Only the
 * expiration and reset policies cross over in either direction. The encryption fields are never
 * carried to or from the descriptor. The explicit setters keep both policies non-null.
 */
package org.talleto.ui.rest.model.admin.security.password;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.descriptor.security.EncryptionPolicy;
import org.talleto.descriptor.security.PasswordExpirationPolicy;
import org.talleto.descriptor.security.PasswordResetPolicy;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PasswordSettings {

    /**
     * These defaults apply only through the no-argument constructor; Lombok's all-arguments
     * constructor assigns every field directly and bypasses the null-substituting setters below.
     */
    private EncryptionPolicy encryptionPolicy = EncryptionPolicy.SUPPORTED;
    private boolean encryptionRequired;
    private boolean encryptionEnabled;
    private PasswordExpirationPolicy expirationPolicy = new PasswordExpirationPolicy();
    private PasswordResetPolicy resetPolicy = new PasswordResetPolicy();

    public void setExpirationPolicy(PasswordExpirationPolicy expirationPolicy) {
        // A null argument becomes a fresh default policy, so the field is non-null after this
        // call.
        this.expirationPolicy = Optional.ofNullable(expirationPolicy).orElseGet(PasswordExpirationPolicy::new);
    }

    public void setResetPolicy(PasswordResetPolicy resetPolicy) {
        this.resetPolicy = Optional.ofNullable(resetPolicy).orElseGet(PasswordResetPolicy::new);
    }

    /**
     * Only the two policies are set on the descriptor; the encryption policy and both flags are
     * dropped.
     */
    public org.talleto.descriptor.security.PasswordSettings toDescriptorPasswordSettings() {
        org.talleto.descriptor.security.PasswordSettings passwordSettings =
                new org.talleto.descriptor.security.PasswordSettings();
        passwordSettings.setExpirationPolicy(expirationPolicy);
        passwordSettings.setResetPolicy(resetPolicy);
        return passwordSettings;
    }

    /**
     * Encryption policy comes back null and both flags false, not the SUPPORTED default, because
     * this constructor overwrites the initializers.
     */
    public static PasswordSettings fromDescriptorPasswordSettings(org.talleto.descriptor.security.PasswordSettings passwordSettings) {
        return new PasswordSettings(
                null,
                false,
                false,
                passwordSettings.getExpirationPolicy(),
                passwordSettings.getResetPolicy());
    }
}
