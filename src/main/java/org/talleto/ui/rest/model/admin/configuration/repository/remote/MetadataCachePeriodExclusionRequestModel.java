/*
 * Request body for the cache period check, carrying the package type, remote URL, cache period and
 * content synchronisation flag that the exclusion service validates.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.remote;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.talleto.rest.common.model.BaseModel;

@Data
@EqualsAndHashCode(callSuper = false)
public class MetadataCachePeriodExclusionRequestModel extends BaseModel {
    private String packageType;

    private String url;

    /**
     * Boxed so an absent value arrives as null, which the service rejects before unboxing.
     */
    private Long retrievalCachePeriodSecs;

    private boolean contentSynchronisationEnabled;
}
