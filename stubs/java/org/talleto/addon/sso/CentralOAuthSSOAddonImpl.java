// Stand-in for the product core: the central OAuth single sign-on addon, configured by the setting talleto.oauthProviders.
package org.talleto.addon.sso;

import java.util.Arrays;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.talleto.api.config.CentralOAuthSettings;
import org.talleto.descriptor.security.oauth.OAuthProviderSettings;

@Component
public class CentralOAuthSSOAddonImpl implements CentralOAuthSSOAddon {

    /** The providers named (comma-separated) in talleto.oauthProviders, all enabled; none when it is blank. */
    @Override
    public CentralOAuthSettings getConfiguration() {
        var providers = Arrays.stream(StringUtils.split(System.getProperty("talleto.oauthProviders", ""), ','))
                .map(String::trim).filter(StringUtils::isNotEmpty)
                .map(name -> new OAuthProviderSettings(name, true)).toList();
        return new CentralOAuthSettings(!providers.isEmpty(), providers);
    }
}
