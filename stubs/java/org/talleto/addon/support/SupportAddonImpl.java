// Stand-in for the product core: support bundles are not made here, so their repository is never shown.
package org.talleto.addon.support;

import org.springframework.stereotype.Component;
import org.talleto.repo.system.SystemRepos;

@Component
public class SupportAddonImpl implements SupportAddon {

    @Override
    public boolean isSupportAddonEnabled() {
        return SystemRepos.SystemRepoConfig.SUPPORT_BUNDLE.isVisible();
    }
}
