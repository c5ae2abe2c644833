package org.talleto.ui.rest.model.admin.configuration.repository;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.RestModel;

/**
 * The part of a repository configuration shared by every kind: its key.
 */
@Data
@NoArgsConstructor
public class GeneralRepositoryConfigModel implements RestModel {
    private String repoKey;
}
