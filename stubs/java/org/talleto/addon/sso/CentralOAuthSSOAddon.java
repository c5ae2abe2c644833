// Stand-in for the product core: the central OAuth single sign-on addon.
package org.talleto.addon.sso;

import org.talleto.api.config.CentralOAuthSettings;

public interface CentralOAuthSSOAddon {
    CentralOAuthSettings getConfiguration();
}
