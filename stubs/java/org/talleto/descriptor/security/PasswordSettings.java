// Stand-in for the product core: the password settings of the security configuration.
package org.talleto.descriptor.security;

import lombok.Data;

@Data
public class PasswordSettings {
    private PasswordExpirationPolicy expirationPolicy = new PasswordExpirationPolicy();
    private PasswordResetPolicy resetPolicy = new PasswordResetPolicy();
}
