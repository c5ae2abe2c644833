/*
 * Copies SAML settings between the access client model and the UI model, field by field, through
 * each side's builder. A null argument gives null. A string field is set only when it is non-null,
 * so a missing value leaves whatever the builder starts with. Booleans are copied without a check.
 * The auto-user-creation flag is inverted in each direction, so a round trip keeps its value.
 */
package org.talleto.ui.rest.service.admin.security.saml;

import org.talleto.ui.rest.model.admin.security.saml.Saml;
import org.jfrog.access.client.model.SamlSetting;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean, so it is the object injected wherever the mapper interface is asked
 * for.
 */
@Component
public class AccessSamlMapperImpl implements AccessSamlMapper {

    @Override
    public Saml map(SamlSetting samlSetting) {
        // Null in gives null out, not an empty model.
        if ( samlSetting == null ) {
            return null;
        }

        Saml.SamlBuilder saml = Saml.builder();

        saml.enableIntegration( samlSetting.isEnableIntegration() );
        // Skipping null here means a null source value is never passed to the builder explicitly.
        if ( samlSetting.getLoginUrl() != null ) {
            saml.loginUrl( samlSetting.getLoginUrl() );
        }
        if ( samlSetting.getLogoutUrl() != null ) {
            saml.logoutUrl( samlSetting.getLogoutUrl() );
        }
        if ( samlSetting.getServiceProviderName() != null ) {
            saml.serviceProviderName( samlSetting.getServiceProviderName() );
        }
        if ( samlSetting.getCertificate() != null ) {
            saml.certificate( samlSetting.getCertificate() );
        }
        // Boolean fields have no null guard and are always copied.
        saml.useEncryptedAssertion( samlSetting.isUseEncryptedAssertion() );
        saml.syncGroups( samlSetting.isSyncGroups() );
        if ( samlSetting.getGroupAttribute() != null ) {
            saml.groupAttribute( samlSetting.getGroupAttribute() );
        }
        if ( samlSetting.getEmailAttribute() != null ) {
            saml.emailAttribute( samlSetting.getEmailAttribute() );
        }
        saml.allowUserToAccessProfile( samlSetting.isAllowUserToAccessProfile() );
        saml.autoRedirect( samlSetting.isAutoRedirect() );
        saml.verifyAudienceRestriction( samlSetting.isVerifyAudienceRestriction() );

        // Negated, as in the reverse mapping below, which keeps round trips stable.
        saml.noAutoUserCreation( !samlSetting.isAutoUserCreation() );

        return saml.build();
    }

    @Override
    public SamlSetting map(Saml saml) {
        if ( saml == null ) {
            return null;
        }

        // The reverse direction repeats the forward one field for field, with the same null
        // handling.
        SamlSetting.SamlSettingBuilder samlSetting = SamlSetting.builder();

        samlSetting.enableIntegration( saml.isEnableIntegration() );
        if ( saml.getLoginUrl() != null ) {
            samlSetting.loginUrl( saml.getLoginUrl() );
        }
        if ( saml.getLogoutUrl() != null ) {
            samlSetting.logoutUrl( saml.getLogoutUrl() );
        }
        if ( saml.getServiceProviderName() != null ) {
            samlSetting.serviceProviderName( saml.getServiceProviderName() );
        }
        if ( saml.getCertificate() != null ) {
            samlSetting.certificate( saml.getCertificate() );
        }
        samlSetting.useEncryptedAssertion( saml.isUseEncryptedAssertion() );
        samlSetting.syncGroups( saml.isSyncGroups() );
        if ( saml.getGroupAttribute() != null ) {
            samlSetting.groupAttribute( saml.getGroupAttribute() );
        }
        if ( saml.getEmailAttribute() != null ) {
            samlSetting.emailAttribute( saml.getEmailAttribute() );
        }
        samlSetting.allowUserToAccessProfile( saml.isAllowUserToAccessProfile() );
        samlSetting.autoRedirect( saml.isAutoRedirect() );
        samlSetting.verifyAudienceRestriction( saml.isVerifyAudienceRestriction() );
        // Mirrors the forward mapping: the value is negated.
        samlSetting.autoUserCreation(!saml.isNoAutoUserCreation());
        // Worked example: noAutoUserCreation true gives autoUserCreation false, and mapping that
        // back gives noAutoUserCreation true again.
        return samlSetting.build();
    }


}
