package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.actions;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A tab or an action offered on a tree item, by its name (e.g. "Download").
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TabOrAction {
    private String name;
}
