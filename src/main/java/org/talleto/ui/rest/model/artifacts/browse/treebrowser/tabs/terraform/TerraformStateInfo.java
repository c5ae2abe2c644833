/*
 * Holds a Terraform state file's content string plus a nested metadata object, both exposed
 * through Lombok getters and setters.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.terraform;

import lombok.Getter;
import lombok.Setter;

import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.BaseArtifactInfo;

@Getter
@Setter
public class TerraformStateInfo extends BaseArtifactInfo {

    private String content;
    private TerraformStateInfoMetadata info;

    @Getter
    @Setter
    public static class TerraformStateInfoMetadata {
        private String createdBy;
        private String createdAt;
        private String id;
        private String workspace;

    }

}
