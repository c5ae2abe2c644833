/*
 * Holds the state for continuing an artifacts page listing: repository key, path, types, search
 * text, and archive and folder flags.
 */
package org.talleto.ui.rest.model.continuous.dtos;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ContinueArtifactsDto extends ContinuePageDto {
    String repoKey;
    String path;
    String repoType;
    String repoPkgType;
    String text;
    boolean isArchive;
    boolean isFolder;

}
