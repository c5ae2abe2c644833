/*
 * Holds build-info repository settings together with a conversion flag.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.federation;

import lombok.Data;

@Data
public class FederatedBuildInfoDetails {

    private String buildInfoRepo;
    private boolean enableConvert;
}
