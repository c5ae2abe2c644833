/*
 * Converts HTTP SSO configuration both ways between the UI model and the access client's setting,
 * as the Spring component behind the mapper interface. Each direction returns null for null input.
 * It copies the proxied, profile-access and LDAP group sync flags as they are. It copies the
 * remote user request variable only when it is non-null, and negates the auto-creation flag.
 */
package org.talleto.ui.rest.service.admin.security.httpsso;

import org.talleto.ui.rest.model.admin.security.httpsso.HttpSso;
import org.jfrog.access.client.model.HttpSsoSetting;
import org.springframework.stereotype.Component;

@Component
public class AccessHttpSsoMapperImpl implements AccessHttpSsoMapper {

    @Override
    public HttpSsoSetting map(HttpSso httpSso) {
        if (httpSso == null) {
            return null;
        } else {
            HttpSsoSetting.HttpSsoSettingBuilder httpSsoSetting = HttpSsoSetting.builder();
            httpSsoSetting.httpSsoProxied(httpSso.isHttpSsoProxied());
            httpSsoSetting.allowUserToAccessProfile(httpSso.isAllowUserToAccessProfile());
            // Only a non-null variable is passed to the builder; otherwise the field keeps
            // whatever the builder gives it when unset.
            if (httpSso.getRemoteUserRequestVariable() != null) {
                httpSsoSetting.remoteUserRequestVariable(httpSso.getRemoteUserRequestVariable());
            }
            httpSsoSetting.syncLdapGroups(httpSso.isSyncLdapGroups());
            // Negation example: noAutoUserCreation false gives autoCreateUser true.
            httpSsoSetting.autoCreateUser(!httpSso.isNoAutoUserCreation());
            return httpSsoSetting.build();
        }
    }

    @Override
    public HttpSso map(HttpSsoSetting httpSsoSetting) {
        if (httpSsoSetting == null) {
            return null;
        } else {
            HttpSso httpSso = new HttpSso();
            httpSso.setHttpSsoProxied(httpSsoSetting.isHttpSsoProxied());
            httpSso.setAllowUserToAccessProfile(httpSsoSetting.isAllowUserToAccessProfile());
            // A null variable is skipped, so the new HttpSso keeps whatever value its constructor
            // left in that field.
            if (httpSsoSetting.getRemoteUserRequestVariable() != null) {
                httpSso.setRemoteUserRequestVariable(httpSsoSetting.getRemoteUserRequestVariable());
            }
            httpSso.setSyncLdapGroups(httpSsoSetting.isSyncLdapGroups());
            httpSso.setNoAutoUserCreation(!httpSsoSetting.isAutoCreateUser());
            return httpSso;
        }
    }
}
