/*
 * Carries a single enabled flag for a repository's CDN redirect setting in REST payloads.
 */
package org.talleto.ui.rest.model.admin.configuration.repository;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.RestModel;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CdnRedirectRepoConfigModel implements RestModel {
    /**
     * Defaults to disabled when built with the no-args constructor.
     */
    private boolean enabled = false;

}
