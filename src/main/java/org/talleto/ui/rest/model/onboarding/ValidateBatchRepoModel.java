/*
 * One batch entry naming a repository by key and type, exposed through getters only.
 */
package org.talleto.ui.rest.model.onboarding;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.talleto.rest.common.model.BaseModel;

@Getter
@NoArgsConstructor(access = AccessLevel.PRIVATE)
@EqualsAndHashCode
@ToString
public final class ValidateBatchRepoModel extends BaseModel {
    /**
     * Both fields stay null unless set by reflection, since the private constructor is the only
     * constructor.
     */
    private final String repoKey = null;
    private final String repoType = null;
}
