/*
 * Pairs the repository holding build info with a count of builds.
 */
package org.talleto.ui.rest.model.builds;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ProjectBuildsMetadata {
    private String buildInfoRepo;
    private int buildsCount;
}
