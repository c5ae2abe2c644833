/*
 * Swift settings: external dependencies are off by default, with a one-entry pattern list of "**",
 * plus a folder-listing flag.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import com.google.common.collect.Lists;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.talleto.descriptor.repo.RepoType;

/**
 * Swift-specific repository configuration
 */
@Getter
@Setter
public class SwiftTypeSpecificConfigModel extends TypeSpecificConfigModelBase {

    private Boolean enableExternalDependencies = false;
    /**
     * Protected rather than private, so subclasses can read it directly; Lombok still generates
     * its accessors.
     */
    protected Boolean listRemoteFolderItems = false;
    private List<String> externalPatterns = Lists.newArrayList("**");

    @Override
    public RepoType getRepoType() {
        return RepoType.Swift;
    }
}
