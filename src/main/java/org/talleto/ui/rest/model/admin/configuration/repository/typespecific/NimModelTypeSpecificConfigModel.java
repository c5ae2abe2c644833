/*
 * Settings for NimModel repositories: a nullable folder-listing flag, off by default, and a
 * registry API URL. There is no validation override, so the inherited base-class remote validation
 * applies.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import lombok.Getter;
import lombok.Setter;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.rest.common.util.JsonUtil;

@Getter
@Setter
public class NimModelTypeSpecificConfigModel extends TypeSpecificConfigModelBase {
    private Boolean listRemoteFolderItems = false;
    private String url = "https://api.ngc.nvidia.com";

    @Override
    public RepoType getRepoType() {
        return RepoType.NimModel;
    }


    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }
}
