/*
 * Serves a request for the central OAuth settings. It gets the central OAuth SSO addon from the
 * addons manager, reads that addon's configuration, and puts a UI model holding only the provider
 * names on the response. Prototype scope gives a new instance for each bean lookup, and the
 * constructor injects the addons manager.
 */
package org.talleto.ui.rest.service.admin.security.oauth;

import java.util.List;
import java.util.stream.Collectors;

import org.talleto.addon.AddonsManager;
import org.talleto.addon.sso.CentralOAuthSSOAddon;
import org.talleto.api.config.CentralOAuthSettings;
import org.talleto.descriptor.security.oauth.OAuthProviderSettings;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.security.oauth.CentralOAuthUIModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class GetCentralOAuthSettings implements RestService {

    private static final Logger log = LoggerFactory.getLogger(GetCentralOAuthSettings.class);
    private final AddonsManager addonsManager;

    @Autowired
    public GetCentralOAuthSettings(AddonsManager addonsManager) {
        this.addonsManager = addonsManager;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        log.debug("Retrieving Central OAuth settings");
        CentralOAuthSSOAddon centralOAuthAddon = addonsManager.addonByType(CentralOAuthSSOAddon.class);
        CentralOAuthSettings centralOAuthSettings = centralOAuthAddon.getConfiguration();
        CentralOAuthUIModel model = new CentralOAuthUIModel(getAvailableProviders(centralOAuthSettings));
        response.iModel(model);
    }

    private List<String> getAvailableProviders(CentralOAuthSettings oauthSettings) {
       // Each provider becomes its name, in the order the providers stream. No providers gives an
       // empty list, and a null name is kept as a null entry.
       return oauthSettings.getProviders().stream().map(OAuthProviderSettings::getName).collect(Collectors.toList());
    }
}
