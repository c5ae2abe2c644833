package org.talleto.ui.rest.model.admin.configuration.repository.releasebundles;

import org.talleto.ui.rest.model.admin.configuration.repository.local.LocalBasicRepositoryConfigModel;

/**
 * Basic Repository parameters model for UI
 */
public class ReleaseBundlesBasicRepositoryConfigModel extends LocalBasicRepositoryConfigModel {
}
