package org.talleto.ui.rest.model.admin.security.saml;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.talleto.rest.common.model.BaseModel;

/**
 * The SAML settings as the UI shows them. noAutoUserCreation is the access server's
 * autoUserCreation flag negated (see AccessSamlMapper).
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Saml extends BaseModel {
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
    private boolean noAutoUserCreation;
}
