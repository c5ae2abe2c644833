/*
 * Filters tree-browser nodes so that evidence paths are dropped, but only while evidence
 * navigation is disabled.
 */
package org.talleto.ui.rest.model.utils.evidence;

import java.util.List;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.BaseNode;
import org.talleto.util.evidence.EvidenceConfigurationUtil;

/**
 * Evidence utils class that contains util methods used in the nodes resources
 */
@UtilityClass
public class EvidenceUtils {

    public static <T extends BaseNode> List<T> removeEvidenceNodes(@NonNull List<T> treeNodes) {
        if (EvidenceConfigurationUtil.isEvidenceNavigationDisabled()) {
            return treeNodes.stream()
                    .filter(node -> !EvidenceConfigurationUtil.isEvidencePath(node.getPath()))
                    .toList();
        }
        // Navigation is enabled here, so the caller's own list instance is returned unchanged, not
        // a copy.
        return treeNodes;
    }
}
