// Stand-in for the product core: evidence settings (this store keeps no evidence).
package org.talleto.util.evidence;

public final class EvidenceConfigurationUtil {
    private EvidenceConfigurationUtil() {
    }

    public static boolean isEvidenceNavigationDisabled() {
        return false;
    }

    public static boolean isEvidencePath(String relativePath) {
        return false;
    }
}
