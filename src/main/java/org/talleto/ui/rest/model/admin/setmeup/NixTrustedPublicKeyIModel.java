/*
 * Holds one trusted public key string for a REST response; the field is serialized even when null,
 * so clients always receive the key property.
 */
package org.talleto.ui.rest.model.admin.setmeup;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.talleto.rest.common.model.BaseModel;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class NixTrustedPublicKeyIModel extends BaseModel {
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private String trustedPublicKey;
}
