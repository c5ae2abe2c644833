// Stand-in for the product core: evidence navigation settings.
package org.talleto.util.evidence;

import org.talleto.common.ConstantValues;

public final class EvidenceConfigurationUtil {

    private EvidenceConfigurationUtil() {
    }

    public static boolean isEvidenceNavigationDisabled() {
        return ConstantValues.evidenceNavigationDisabled.getBoolean();
    }

    /** Evidence is kept under ".evidence" folders. */
    public static boolean isEvidencePath(String path) {
        return path != null && (path.startsWith(".evidence") || path.contains("/.evidence"));
    }
}
