// Stand-in for the product core: resolves each addon type to its bean in the Spring context.
package org.talleto.addon;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class AddonsManagerImpl implements AddonsManager {
    private final ApplicationContext context;

    public AddonsManagerImpl(ApplicationContext context) {
        this.context = context;
    }

    @Override
    public <T> T addonByType(Class<T> type) {
        return context.getBean(type);
    }

    /** The only binary provider is the database (see BinaryProvidersServiceImpl), which cannot redirect. */
    @Override
    public boolean isCloudProviderSupportingRedirectionConfigured() {
        return false;
    }
}
