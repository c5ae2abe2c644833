/*
 * Serializable bean that pairs a path with a key, with Lombok getters, setters and a no-argument
 * constructor on top of BaseModel.
 */
package org.talleto.ui.rest.model.admin.security.signingkey;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.talleto.rest.common.model.BaseModel;

@Getter
@Setter
@NoArgsConstructor
public class VaultPath extends BaseModel implements Serializable {
    private String path;
    private String key;
}
