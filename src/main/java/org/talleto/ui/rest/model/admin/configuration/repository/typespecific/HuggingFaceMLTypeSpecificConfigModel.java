/*
 * HuggingFaceML settings with two flags, both off by default; the folder-listing flag is a
 * nullable Boolean, while the layout flag is a primitive.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import lombok.Getter;
import lombok.Setter;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.rest.common.util.JsonUtil;

@Getter
@Setter
public class HuggingFaceMLTypeSpecificConfigModel extends TypeSpecificConfigModelBase {

    private Boolean listRemoteFolderItems = false;
    private boolean mlRepoLayout = false;

    @Override
    public RepoType getRepoType() {
        return RepoType.HuggingFaceML;
    }


    /**
     * Returns the JSON rendering produced by JsonUtil.
     */
    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }
}
