// Stand-in for the product core: the password expiration settings.
package org.talleto.descriptor.security;

import lombok.Data;

@Data
public class PasswordExpirationPolicy {
    private boolean enabled;
    private int passwordMaxAge = 60;
    private boolean notifyByEmail = true;
}
