package org.talleto.ui.rest.model.admin.security.httpsso;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.talleto.rest.common.model.BaseModel;

/**
 * The HTTP SSO settings as the UI shows them. noAutoUserCreation is the access server's
 * autoCreateUser flag negated (see AccessHttpSsoMapper).
 */
@Getter
@Setter
@NoArgsConstructor
public class HttpSso extends BaseModel {
    private boolean httpSsoProxied;
    private boolean allowUserToAccessProfile;
    private String remoteUserRequestVariable;
    private boolean syncLdapGroups;
    private boolean noAutoUserCreation;
}
