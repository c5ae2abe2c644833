/*
 * Request body holding the set of repository keys whose support status is being asked for.
 */
package org.talleto.ui.rest.model.onboarding;

import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.talleto.rest.common.model.BaseModel;

@Getter
@Setter
@NoArgsConstructor
@ToString
@EqualsAndHashCode
public class SupportedRequestModel extends BaseModel {
    /**
     * A Set, so a key sent twice is kept once.
     */
    private Set<String> repoKeys;
}
