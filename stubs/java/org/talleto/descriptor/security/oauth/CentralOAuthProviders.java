// Stand-in for the product core: the central OAuth providers switched on in the descriptor.
package org.talleto.descriptor.security.oauth;

import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CentralOAuthProviders {
    private boolean enabled;
    @Getter
    private List<String> enabledProviderNames;

    public boolean getEnabled() {
        return enabled;
    }
}
