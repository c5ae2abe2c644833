/*
 * Serialises a key pair and the resources that reference it to JSON, with every field named
 * explicitly through JsonProperty.
 */
package org.talleto.ui.rest.model.admin.security.keys;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.talleto.rest.common.model.BaseModel;

/**
 * Model object for a key pair.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class KeyPairIModel extends BaseModel {
    @JsonProperty private String  pairName;
    @JsonProperty private String alias;
    @JsonProperty private String pairType;
    @JsonProperty private String vaultKey;
    @JsonProperty private String source;
    /**
     * Both resource lists start empty rather than null, so a no-argument instance serialises them
     * as empty arrays.
     */
    @JsonProperty private List<String> resources = new ArrayList<>();
    @JsonProperty private List<String> resourcesAsSecondary = new ArrayList<>();
    /**
     * A Boolean rather than a boolean, so it can be absent (null) as well as true or false.
     */
    @JsonProperty private Boolean unavailable;
}
