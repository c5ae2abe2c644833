/*
 * Release-bundle type settings with no fields of their own; Jackson ignores unknown JSON
 * properties when binding into this class.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.rest.common.util.JsonUtil;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReleaseBundlesRepoTypeSpecificConfigModel extends TypeSpecificConfigModelBase {

    @Override
    public RepoType getRepoType() {
        return RepoType.ReleaseBundles;
    }

    /**
     * Always returns an empty string, because the class stores no URL.
     */
    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }
}
