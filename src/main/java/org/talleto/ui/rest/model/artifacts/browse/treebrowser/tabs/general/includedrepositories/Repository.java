package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.general.includedrepositories;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.descriptor.repo.RepoDescriptor;
import org.talleto.rest.common.model.RestModel;

/**
 * A repository included in a virtual repository, as the general tab lists it: key, package type and
 * link.
 */
@Data
@NoArgsConstructor
public class Repository implements RestModel {
    private String repoKey;
    private String type;
    private String linkUrl;

    public Repository(RepoDescriptor repoDescriptor, String linkUrl) {
        this.repoKey = repoDescriptor.getKey();
        this.type = repoDescriptor.getType().name();
        this.linkUrl = linkUrl;
    }
}
