package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.general.virtualrepositories;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.RestModel;

/**
 * A virtual repository that contains the repository shown, with its link.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VirtualRepository implements RestModel {
    private String repoKey;
    private String linkUrl;
}
