// Stand-in for the product core: the central OAuth settings of the system configuration.
package org.talleto.api.config;

import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Getter;
import org.talleto.descriptor.security.oauth.OAuthProviderSettings;

@Getter
@AllArgsConstructor
public class CentralOAuthSettings {
    private final boolean enabled;
    private final List<OAuthProviderSettings> providers;
}
