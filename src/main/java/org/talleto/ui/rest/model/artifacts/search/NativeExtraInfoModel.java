/*
 * Holds extra package details for display. Keywords from repeated addKeywords calls merge into one
 * set, so duplicates collapse.
 */
package org.talleto.ui.rest.model.artifacts.search;

import com.google.common.collect.Sets;

import java.util.Set;

import lombok.Data;

import org.talleto.ui.rest.service.artifacts.search.packagesearch.util.NativeKeywordsUtil;

@Data
public class NativeExtraInfoModel {
    private int totalDownloads;
    private Set<String> keywords = Sets.newHashSet();
    private String xrayStatus;
    private String detailsUrl;


    public NativeExtraInfoModel() { }

    public NativeExtraInfoModel(int totalDownloads) {
        this.totalDownloads = totalDownloads;
    }

    /**
     * NativeKeywordsUtil parses the raw string, and the results are added to earlier keywords
     * without replacing them.
     */
    public void addKeywords(String keywords) {
        this.keywords.addAll(NativeKeywordsUtil.getKeywordsAsSet(keywords));
    }
}
