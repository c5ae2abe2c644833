/*
 * Summarises one package version: its downloads, status, violations, details link and keywords.
 */
package org.talleto.ui.rest.model.artifacts.search;

import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PackageNativeVersionsSummaryModel {
    private String version;
    private int numOfDownloads;
    private String status;
    /**
     * Two levels of string keys lead to integer counts.
     */
    private Map<String, Map<String, Integer>> violations;
    private String detailsUrl;
    /**
     * The all-arguments constructor overwrites this empty set with whatever is passed.
     */
    private Set<String> keywords = Sets.newHashSet();
}
