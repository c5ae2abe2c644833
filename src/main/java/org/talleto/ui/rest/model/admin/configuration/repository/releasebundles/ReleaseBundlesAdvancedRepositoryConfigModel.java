/*
 * Advanced settings model for release-bundle repositories; it inherits all local-repository
 * advanced fields and only changes toString to emit JSON.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.releasebundles;

import org.talleto.rest.common.util.JsonUtil;
import org.talleto.ui.rest.model.admin.configuration.repository.local.LocalAdvancedRepositoryConfigModel;

public class ReleaseBundlesAdvancedRepositoryConfigModel extends LocalAdvancedRepositoryConfigModel {

    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }
}
