/*
 * Holds admin settings for repositories whose getRepoType reports RepoType.VSCode, with defaults
 * set at field initialization; Lombok generates the getters and setters, and toString renders the
 * whole object as JSON through JsonUtil.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import com.google.common.collect.Lists;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.rest.common.util.JsonUtil;

@Setter
@Getter
public class VSCodeTypeSpecificConfigModel implements TypeSpecificConfigModel {

    private String url = "https://marketplace.visualstudio.com";
    private Boolean enableExternalDependencies = true;
    /**
     * Each instance builds its own mutable list, so adding patterns to one instance never affects
     * another.
     */
    private List<String> externalPatterns = Lists.newArrayList("**/**vsassets.io/**");
    private String externalRemoteRepo = "";
    private boolean listRemoteFolderItems = false;

    @Override
    public RepoType getRepoType() {
        return RepoType.VSCode;
    }

    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }

}
