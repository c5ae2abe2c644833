package org.talleto.ui.rest.model.utils.repositories;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.talleto.rest.common.model.BaseModel;

/**
 * The answer of repodata: the repository keys, or the keys with their types, and for deploy the
 * upload size limit. Each handler fills only what it selects; the rest stays null and is not sent.
 */
@Getter
@Setter
@NoArgsConstructor
public class RepositoriesData extends BaseModel {
    private List<String> repoList;
    private List<RepoKeyType> repoTypesList;
    private Integer fileUploadMaxSizeMb;

    public void setFileUploadMaxSizeMb(int fileUploadMaxSizeMb) {
        this.fileUploadMaxSizeMb = fileUploadMaxSizeMb;
    }
}
