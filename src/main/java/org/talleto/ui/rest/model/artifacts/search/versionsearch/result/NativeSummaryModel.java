/*
 * A Lombok data bean for a version summary: name, last-modified time as a long, description and
 * latest path, with no-args and all-args constructors.
 */
package org.talleto.ui.rest.model.artifacts.search.versionsearch.result;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Used to generate the version summary
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class NativeSummaryModel {
    private String name;
    private long lastModified;
    private String description;
    private String latestPath;
}
