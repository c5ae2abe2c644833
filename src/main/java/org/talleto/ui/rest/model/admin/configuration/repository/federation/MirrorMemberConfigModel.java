package org.talleto.ui.rest.model.admin.configuration.repository.federation;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.RestModel;

/**
 * One mirror of a federated repository, given by its URL ({@code <base URL>/<repo key>}).
 */
@Data
@NoArgsConstructor
public class MirrorMemberConfigModel implements RestModel {
    private String url;
}
