/*
 * UI model for AIEditorExtensions repository settings: a gallery URL, external-dependency options
 * and a folder-listing flag, with Lombok-generated getters and setters.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import com.google.common.collect.Lists;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.rest.common.util.JsonUtil;

@Getter
@Setter
public class AIEditorExtensionsTypeSpecificConfigModel implements TypeSpecificConfigModel {
    private String url = "https://marketplace.visualstudio.com/_apis/public/gallery";
    private Boolean enableExternalDependencies = true;
    private List<String> externalPatterns = Lists.newArrayList("**/**vsassets.io/**");
    private String externalRemoteRepo = "";
    private boolean listRemoteFolderItems = false;


    @Override
    public RepoType getRepoType() {
        return RepoType.AIEditorExtensions;
    }

    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }
}
