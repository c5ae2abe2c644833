/*
 * Pairs a license name with a download count for a package summary.
 */
package org.talleto.ui.rest.model.artifacts.search;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class NativeSummaryExtraInfoModel {
    private String license;
    private int numOfDownloads;
}
