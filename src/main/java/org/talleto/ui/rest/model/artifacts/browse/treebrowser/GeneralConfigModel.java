/*
 * Carries two boolean tree-browser settings as a Lombok data object. Its all-arguments constructor
 * names its parameters, so a JSON mapper can build it from matching property names.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"trashEnabled", "treebrowserFolderCompact"})))
public class GeneralConfigModel {

    private boolean trashEnabled;
    private boolean treebrowserFolderCompact;
}
