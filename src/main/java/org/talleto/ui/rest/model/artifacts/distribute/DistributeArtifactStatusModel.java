/*
 * An empty model that inherits everything it has from BaseModel.
 */
package org.talleto.ui.rest.model.artifacts.distribute;

import org.talleto.rest.common.model.BaseModel;

public class DistributeArtifactStatusModel extends BaseModel {
}
