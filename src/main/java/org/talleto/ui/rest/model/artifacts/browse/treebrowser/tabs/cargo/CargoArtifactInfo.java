/*
 * Carries Cargo crate data for an artifact tab. Lombok generates getters and setters for the crate
 * info and its dependency metadata list.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.cargo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.talleto.addon.cargo.CargoDependencyMetadataInfo;
import org.talleto.addon.cargo.CargoInfo;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.BaseArtifactInfo;

@Getter
@Setter
public class CargoArtifactInfo extends BaseArtifactInfo {

    private CargoInfo info;
    private List<CargoDependencyMetadataInfo> dependencies;
}
