// Stand-in for the product core: the password reset settings.
package org.talleto.descriptor.security;

import lombok.Data;

@Data
public class PasswordResetPolicy {
    private boolean enabled = true;
    private int maxAttemptsPerAddress = 3;
    private int timeToBlockInMinutes = 60;
}
