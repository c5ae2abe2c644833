/*
 * Carries the server base URL. toString is overridden to defer to BaseModel's version rather than
 * the one Lombok would generate.
 */
package org.talleto.ui.rest.model.general;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.talleto.rest.common.model.BaseModel;

@EqualsAndHashCode(callSuper = false)
@Data
public class BaseConfigModel extends BaseModel {
    private String baseUrl;
    @Override
    public String toString() {
        return super.toString();
    }
}
