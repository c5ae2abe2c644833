/*
 * Request body for creating several quick repositories at once, holding a read-only list of
 * QuickRepositoryModel entries and no setters.
 */
package org.talleto.ui.rest.model.onboarding;

import java.util.List;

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

public final class CreateQuickReposModel extends BaseModel {
    /**
     * Only reflection can fill this final field, because the constructor is private and sets
     * nothing else.
     */
    private final List<QuickRepositoryModel> repositories = null;
}
