package org.talleto.ui.rest.model.setmeup;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;
import org.talleto.rest.common.model.BaseModel;
import org.talleto.ui.rest.model.utils.repositories.RepoKeyType;

/**
 * Base class for maven models with common repo key comparators.
 * Keywords are matched ignoring case.
 */
public class MavenGroupBaseModel extends BaseModel {

    /**
     * Booleans sort false before true, so each reversed() puts matching keys first. Because
     * thenComparing comes after reversed(), ties still sort by key in ascending order.
     */
    private static final String RELEASE_KEY = "release";
    private static final String PLUGIN_KEY ="plugin";
    private static final String SNAPSHOT_KEY = "snapshot";


    // sorts repos whose key contains "release" (but not "plugin") first, then by key
    protected static final Comparator<RepoKeyType> releaseRepoKeyComparator = Comparator.comparing(
            (RepoKeyType repoKeyType) -> isRelease(repoKeyType.getRepoKey())).reversed().
            thenComparing(RepoKeyType::getRepoKey);

    // sorts repos whose key contains "plugin" or "release" first, then by key
    protected static final Comparator<RepoKeyType> pluginReleaseRepoKeyComparator = Comparator.comparing(
            (RepoKeyType repoKeyType) -> isPluginOrRelease(repoKeyType.getRepoKey())).reversed().
            thenComparing(RepoKeyType::getRepoKey);


    // sorts repos whose key contains "plugin" or "snapshot" first, then by key
    protected static final Comparator<RepoKeyType> pluginSnapshotRepoKeyComparator = Comparator.comparing(
            (RepoKeyType repoKeyType) -> isPluginOrSnapshot(repoKeyType.getRepoKey())).reversed().
            thenComparing(RepoKeyType::getRepoKey);


    // sorts repos whose key contains both "plugin" and "release" first, then by key
    protected static final Comparator<RepoKeyType> pluginResolverRepoKeyComparator = Comparator.comparing(
            (RepoKeyType repoKeyType) -> isPluginAndRelease(repoKeyType.getRepoKey())).reversed().
            thenComparing(RepoKeyType::getRepoKey);


    // sorts repos whose key contains "snapshot" (but not "plugin") first, then by key
    protected static final Comparator<RepoKeyType> snapshotRepoKeyComparator = Comparator.comparing(
            (RepoKeyType repoKeyType) -> isSnapshot(repoKeyType.getRepoKey())).reversed().
            thenComparing(RepoKeyType::getRepoKey);


    // sorts repos whose key does not contain "release" (e.g. snapshot repos) first,
    // release repos after them; all keys are then sorted by name
    protected static final Comparator<RepoKeyType> anyMirrorComparator = Comparator.comparing(
            (RepoKeyType repoKeyType) -> !containsRelease(repoKeyType.getRepoKey())).reversed().
            thenComparing(RepoKeyType::getRepoKey);


    /**
     * Create filter for "release" repositories.
     */
    private static boolean isRelease(String repoKey) {
        // Plugin keys are excluded, so "libs-release" matches and "plugins-release-local" does
        // not; "LIBS-RELEASE" matches too.
        return StringUtils.containsIgnoreCase(repoKey, RELEASE_KEY) && !StringUtils.containsIgnoreCase(repoKey, PLUGIN_KEY);
    }

    /**
     * This method can detect both maven-releases-cache and maven-release-local,
     * it includes only keyword.
     */
    private static boolean containsRelease(String repoKey) {
        // Unlike isRelease, this does not exclude plugins. Negated and reversed in
        // anyMirrorComparator, it puts "libs-snapshot" before "libs-release".
        return StringUtils.containsIgnoreCase(repoKey, RELEASE_KEY);
    }




    /**
     * Create filter for "snapshot" repositories.
     */
    private static boolean isSnapshot(String repoKey) {
        // A null key matches no keyword here, but the key tiebreak in every comparator would throw
        // on it.
        return StringUtils.containsIgnoreCase(repoKey, SNAPSHOT_KEY) && !StringUtils.containsIgnoreCase(repoKey, PLUGIN_KEY);

    }

    private static boolean isPluginOrRelease(String repoKey) {
        // Either word is enough, so "plugins-snapshot" and "libs-release" both sort first.
        return StringUtils.containsIgnoreCase(repoKey, PLUGIN_KEY) || StringUtils.containsIgnoreCase(repoKey, RELEASE_KEY);
    }

    private static boolean isPluginOrSnapshot(String repoKey) {
        // "plugins-release" and "libs-snapshot-local" both match; "libs-release" does not.
        return StringUtils.containsIgnoreCase(repoKey, PLUGIN_KEY) || StringUtils.containsIgnoreCase(repoKey, SNAPSHOT_KEY);
    }

    /**
     * Matches keys containing both "plugin" and "release".
     */
    private static boolean isPluginAndRelease(String repoKey) {
        // "plugins-release" matches, but "plugins-snapshot" and "libs-release" do not.
        return StringUtils.containsIgnoreCase(repoKey, PLUGIN_KEY) && StringUtils.containsIgnoreCase(repoKey, RELEASE_KEY);
    }


}
