package org.talleto.ui.rest.model.admin.advanced.securitydescriptor;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.RestModel;

/**
 * The security data (users, groups, permission targets, tokens) as one XML text, read and written
 * whole.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SecurityDescriptorModel implements RestModel {
    private String securityXml;
}
