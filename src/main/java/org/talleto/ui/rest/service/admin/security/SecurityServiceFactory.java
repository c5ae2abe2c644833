/*
 * Hands out the security admin REST services through Spring lookup-method injection: the container
 * implements each abstract method to fetch the bean of its return type per call. Since all four
 * services are prototype-scoped, each call yields a fresh instance.
 */
package org.talleto.ui.rest.service.admin.security;

import org.springframework.beans.factory.annotation.Lookup;
import org.springframework.stereotype.Component;
import org.talleto.ui.rest.service.admin.security.accesstokens.GetAccessTokensService;
import org.talleto.ui.rest.service.admin.security.accesstokens.RevokeAccessTokensService;
import org.talleto.ui.rest.service.admin.security.httpsso.GetHttpSsoService;
import org.talleto.ui.rest.service.admin.security.httpsso.UpdateHttpSsoService;

@Component
public abstract class SecurityServiceFactory {

    @Lookup
    public abstract GetAccessTokensService getAccessTokens();

    @Lookup
    public abstract RevokeAccessTokensService revokeAccessToken();

    @Lookup
    public abstract UpdateHttpSsoService updateHttpSso();

    @Lookup
    public abstract GetHttpSsoService getHttpSso();
}
