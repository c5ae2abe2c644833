// Stand-in for the product core: one OAuth provider of the central OAuth settings.
package org.talleto.descriptor.security.oauth;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@NoArgsConstructor
@AllArgsConstructor
public class OAuthProviderSettings {
    @Getter
    private String name;
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }
}
