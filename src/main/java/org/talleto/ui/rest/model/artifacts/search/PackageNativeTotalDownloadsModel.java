/*
 * Carries a download total with a status and details link. It is registered as a Spring component
 * and rendered as JSON by toString.
 */
package org.talleto.ui.rest.model.artifacts.search;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.RestModel;
import org.talleto.rest.common.util.JsonUtil;
import org.springframework.stereotype.Component;

@Data
@Component
@NoArgsConstructor
public class PackageNativeTotalDownloadsModel implements RestModel {
    private int totalDownloads;
    private String xrayStatus;
    private String detailsUrl;


    public PackageNativeTotalDownloadsModel(int totalDownloads) {
        this.totalDownloads = totalDownloads;
    }

    /**
     * Returns JsonUtil's JSON instead of the Lombok-generated text.
     */
    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }
}
