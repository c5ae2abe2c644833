/*
 * Turns a continuation request DTO into an ArtifactFilter for tree browsing.
 * ContinuePageTranslator supplies the paging position, and the path, repository and archive/folder
 * flags pass straight from the DTO's getters to the filter's setters.
 */
package org.talleto.ui.rest.model.continuous.translators;

import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.ArtifactFilter;
import org.talleto.ui.rest.model.continuous.dtos.ContinueArtifactsDto;
import org.jfrog.commons.continues.ContinueIndexPage;

public class ContinueArtifactsTranslator {

    /**
     * Private constructor, so the class offers only the static conversion.
     */
    private ContinueArtifactsTranslator() {

    }

    public static ArtifactFilter toContinueArtifactFilter(ContinueArtifactsDto continueArtifactsDto) {
        //get continue index page object
        ContinueIndexPage continueIndexPage = ContinuePageTranslator.toContinueIndex(continueArtifactsDto);
        //create artifact filter with continue index
        ArtifactFilter artifactFilter = new ArtifactFilter(continueIndexPage);
        // These setters run after construction, so the filter carries both the page position and
        // these criteria.
        artifactFilter.setPath(continueArtifactsDto.getPath());
        artifactFilter.setRepoKey(continueArtifactsDto.getRepoKey());
        artifactFilter.setRepoType(continueArtifactsDto.getRepoType());
        artifactFilter.setRepoPkgType(continueArtifactsDto.getRepoPkgType());
        artifactFilter.setArchive(continueArtifactsDto.isArchive());
        artifactFilter.setFolder(continueArtifactsDto.isFolder());
        return artifactFilter;
    }
}
