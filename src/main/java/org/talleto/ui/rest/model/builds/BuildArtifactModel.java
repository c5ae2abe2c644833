/*
 * Mutable holder for one build artifact: its repository, path, file name, SHA-1 and MD5 checksums
 * and byte size. Lombok generates the getters and setters, and Jackson registers it under the type
 * name "base".
 */
package org.talleto.ui.rest.model.builds;

import com.fasterxml.jackson.annotation.JsonTypeName;

import lombok.Getter;
import lombok.Setter;

import org.talleto.rest.common.model.BaseModel;

@Getter
@Setter
@JsonTypeName("base")
public class BuildArtifactModel extends BaseModel {
    private String repo, path, name, sha1, md5;
    private long size;

    public BuildArtifactModel() {
    }

    /**
     * Copies each argument straight into its field with no checks, so null strings and any size
     * value are kept as given.
     */
    public BuildArtifactModel(String repo, String path, String name, String sha1, String md5, long size){
        this.repo = repo;
        this.path = path;
        this.name = name;
        this.sha1 = sha1;
        this.md5 = md5;
        this.size = size;
    }
}
