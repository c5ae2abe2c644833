/*
 * Holds whether a login used SAML, along with its SAML session index. Lombok adds accessors,
 * equality, and both constructors, and the full constructor is named for property-based
 * deserialization.
 */
package org.talleto.ui.rest.service.admin.security.saml;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"isSamlAuthentication", "samlSessionIndex"})))
@NoArgsConstructor
class SamlAuthenticationModel {
    private Boolean isSamlAuthentication;
    private String samlSessionIndex;
}
