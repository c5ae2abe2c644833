/*
 * Extends the ContinueIndexPage paging state with repository key, path, repo type, package type
 * and folder and archive flags, which tree-browser artifact listings filter on.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.jfrog.commons.continues.ContinueIndexPage;

@Data
@EqualsAndHashCode(callSuper = false)
public class ArtifactFilter extends ContinueIndexPage {

    String repoKey;
    String path;
    String repoType;
    String repoPkgType;
    boolean isFolder;
    boolean isArchive;

    /**
     * Copies only the inherited paging state, so every filter field starts null or false.
     */
    public ArtifactFilter(ContinueIndexPage orig) {
        super(orig);
    }

    public ArtifactFilter(ArtifactFilter orig) {
        super(orig);
        this.repoKey = orig.repoKey;
        this.path = orig.path;
        this.repoType = orig.repoType;
        this.repoPkgType = orig.repoPkgType;
        this.isFolder = orig.isFolder;
        this.isArchive = orig.isArchive;
    }
}
