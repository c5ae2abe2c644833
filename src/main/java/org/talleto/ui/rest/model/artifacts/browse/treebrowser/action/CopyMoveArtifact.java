/*
 * Extends the base artifact with a copy or move target repository and path, plus three option
 * flags. Lombok generates accessors, and equality and hashing also include the inherited fields.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.talleto.rest.common.model.artifact.BaseArtifact;

@Data
@EqualsAndHashCode(callSuper = true)
public class CopyMoveArtifact extends BaseArtifact {
    private String targetRepoKey;
    private String targetPath;
    private boolean dryRun;
    private boolean suppressLayouts;
    private boolean failFast;
}
