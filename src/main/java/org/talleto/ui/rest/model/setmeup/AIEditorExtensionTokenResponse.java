/*
 * Immutable response model, built with the Lombok builder, that pairs a reference token with a
 * repository key.
 */
package org.talleto.ui.rest.model.setmeup;

import lombok.Builder;
import lombok.Getter;

import org.talleto.rest.common.model.BaseModel;

@Getter
@Builder
public class AIEditorExtensionTokenResponse extends BaseModel {
    private final String referenceToken;
    private final String repoKey;
}
