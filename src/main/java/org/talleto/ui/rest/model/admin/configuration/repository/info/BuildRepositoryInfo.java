/*
 * Builds a repository info entry from a repository descriptor by copying its key and its type as
 * text.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.info;

import org.talleto.descriptor.repo.RepoDescriptor;

public class BuildRepositoryInfo extends RepositoryInfo {

    public BuildRepositoryInfo(RepoDescriptor descriptor) {
        this.repoKey = descriptor.getKey();
        this.repoType = descriptor.getType().toString();
    }
}
