package org.talleto.ui.rest.model.artifacts.search;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The Xray violations of a package version: counts by severity, and where to see them.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PackageNativeXraySummaryModel {
    private Map<String, Integer> violations;
    private String detailsUrl;
}
