// Stand-in for the product core: resolves each addon type to its bean in the Spring context.
package org.talleto.addon;

import java.util.List;

import org.talleto.api.config.CentralConfigService;
import org.talleto.ui.rest.service.state.FooterMessage;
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

    /** This server is its own platform: no identity is missing. */
    @Override
    public FooterMessage getIdentityFooterMessage() {
        return null;
    }

    /** The license server always refuses, so no valid license is ever installed. */
    @Override
    public FooterMessage getLicenseFooterMessage() {
        return FooterMessage.createError("No valid license is installed.", List.of(),
                FooterMessage.FooterMessageVisibility.admin);
    }

    /** There is no EULA to sign. */
    @Override
    public FooterMessage getEULAFooterMessage() {
        return null;
    }

    /** Remote repositories whose URL is not http or https. */
    @Override
    public List<FooterMessage> getRemoteRepUnsupportedUrls() {
        return context.getBean(CentralConfigService.class).getDescriptor().getRemoteRepositoriesMap().values().stream()
                .filter(repo -> repo.getUrl() == null || !repo.getUrl().matches("(?i)https?://.*"))
                .map(repo -> FooterMessage.createWarning("The URL of remote repository " + repo.getKey()
                        + " is not supported: " + repo.getUrl(), List.of(), FooterMessage.FooterMessageVisibility.admin))
                .toList();
    }

    /** The only binary provider is the database (see BinaryProvidersServiceImpl), which cannot redirect. */
    @Override
    public boolean isCloudProviderSupportingRedirectionConfigured() {
        return false;
    }
}
