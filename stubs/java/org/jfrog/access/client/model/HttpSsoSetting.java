// Stand-in for the product core: the HTTP SSO settings as the access client carries them.
package org.jfrog.access.client.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HttpSsoSetting {
    private boolean httpSsoProxied;
    private boolean allowUserToAccessProfile;
    private String remoteUserRequestVariable;
    private boolean syncLdapGroups;
    private boolean autoCreateUser;
}
