package org.talleto.ui.rest.model.builds;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * What a build list shows of one build. The time is -1 where only the name is known.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GeneralBuildInfo {
    private String buildName;
    private Long time;
}
