/*
 * Builds a view of central OAuth settings from either a stored descriptor or a YAML settings
 * object, and turns it back into a descriptor. When the descriptor is present it wins entirely
 * over the YAML values.
 */
package org.talleto.ui.rest.model.admin.security.general;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.talleto.api.config.CentralOAuthSettings;
import org.talleto.descriptor.security.oauth.CentralOAuthProviders;
import org.talleto.descriptor.security.oauth.OAuthProviderSettings;
import org.talleto.rest.common.model.BaseModel;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class CentralOAuthSecurityConfig extends BaseModel {

    private boolean enabled;
    /**
     * Starts as an immutable empty list so that a no-argument instance never yields null names.
     */
    private List<String> enabledProviderNames = List.of();

    public CentralOAuthSecurityConfig(@Nonnull CentralOAuthSettings yamlConfig,
                                      @Nullable CentralOAuthProviders descriptorConfig) {
        // No field-level merge happens here: a present descriptor ignores the YAML settings even
        // where its provider names are null.
        if (descriptorConfig != null) {
            this.enabled = descriptorConfig.getEnabled();
            this.enabledProviderNames = descriptorConfig.getEnabledProviderNames() != null
                    ? descriptorConfig.getEnabledProviderNames()
                    : List.of();
        } else {
            this.enabled = yamlConfig.isEnabled();
            // Without a descriptor, only providers flagged enabled contribute their names, in
            // provider order; for example providers a (enabled) and b (disabled) give [a].
            this.enabledProviderNames = yamlConfig.getProviders().stream()
                    .filter(OAuthProviderSettings::getEnabled)
                    .map(OAuthProviderSettings::getName)
                    .collect(Collectors.toList());
        }
    }

    public CentralOAuthProviders toDescriptor() {
        return new CentralOAuthProviders(enabled, enabledProviderNames);
    }
}
