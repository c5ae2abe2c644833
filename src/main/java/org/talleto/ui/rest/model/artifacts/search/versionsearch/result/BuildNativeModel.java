package org.talleto.ui.rest.model.artifacts.search.versionsearch.result;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A build that produced or used a package version.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BuildNativeModel {
    private String name;
    private String number;
    private long started;
}
