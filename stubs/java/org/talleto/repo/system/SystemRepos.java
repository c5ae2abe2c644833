// Stand-in for the product core: the repositories the server keeps for itself (none are created here; their keys stay reserved).
package org.talleto.repo.system;

import java.util.Arrays;

public final class SystemRepos {
    public static final String OBSERVABILITY_REPO = "jfrog-observability";
    public static final String FULL_SYNC_REPO = "jfrog-full-sync";
    public static final String IN_TRANSIT_REPO = "jfrog-in-transit";

    private SystemRepos() {
    }

    public static boolean isObservabilityRepo(String repoKey) {
        return OBSERVABILITY_REPO.equals(repoKey);
    }

    public static boolean isFullSyncRepo(String repoKey) {
        return FULL_SYNC_REPO.equals(repoKey);
    }

    public static boolean isInTransitRepo(String repoKey) {
        return IN_TRANSIT_REPO.equals(repoKey);
    }

    /** The system repositories and whether the UI shows them. */
    public enum SystemRepoConfig {
        SUPPORT_BUNDLE("jfrog-support-bundle", false),
        TRASHCAN("auto-trashcan", false),
        USAGE_LOGS("jfrog-usage-logs", false),
        LOGS("jfrog-logs", false),
        OBSERVABILITY(OBSERVABILITY_REPO, false),
        FULL_SYNC(FULL_SYNC_REPO, false),
        IN_TRANSIT(IN_TRANSIT_REPO, false),
        /** Any other key: an ordinary repository. */
        NONE(null, true);

        private final String repoKey;
        private final boolean visible;

        SystemRepoConfig(String repoKey, boolean visible) {
            this.repoKey = repoKey;
            this.visible = visible;
        }

        public String getRepoKey() {
            return repoKey;
        }

        public boolean isVisible() {
            return visible;
        }

        /** The system repository with this key, or NONE. */
        public static SystemRepoConfig getSystemRepo(String repoKey) {
            return Arrays.stream(values()).filter(s -> s.repoKey != null && s.repoKey.equals(repoKey)).findFirst().orElse(NONE);
        }

        public static boolean isInvisibleSystemRepo(String repoKey) {
            SystemRepoConfig systemRepo = getSystemRepo(repoKey);
            return systemRepo != NONE && !systemRepo.visible;
        }
    }
}
