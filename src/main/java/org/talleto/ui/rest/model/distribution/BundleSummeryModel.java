package org.talleto.ui.rest.model.distribution;

import lombok.Data;

/**
 * One release bundle in a list of bundles: its name and version.
 */
@Data
public class BundleSummeryModel {
    private String name;
    private String version;
}
