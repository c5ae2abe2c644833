// Stand-in for the product core: the SAML settings as the access client carries them.
package org.jfrog.access.client.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SamlSetting {
    private boolean enableIntegration;
    private String loginUrl;
    private String logoutUrl;
    private String serviceProviderName;
    private String certificate;
    private boolean useEncryptedAssertion;
    private boolean syncGroups;
    private String groupAttribute;
    private String emailAttribute;
    private boolean allowUserToAccessProfile;
    private boolean autoRedirect;
    private boolean verifyAudienceRestriction;
    private boolean autoUserCreation;
}
