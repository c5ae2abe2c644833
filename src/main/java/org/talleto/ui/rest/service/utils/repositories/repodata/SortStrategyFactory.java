package org.talleto.ui.rest.service.utils.repositories.repodata;

import java.util.Comparator;

import org.talleto.model.LocalConfig;
import org.talleto.model.RepoConfig;
import org.talleto.repo.service.RepoKeyAutoCompleteComparator;

/**
 * Factory class for creating Comparator instances based on sorting strategies.
 */
public final class SortStrategyFactory {
    public static final String LOCAL_CACHE_SORT = "localCacheSort";
    public static final String LEXICOGRAPHICALLY_SORT = "lexicographicallySort";
    public static final String AUTO_COMPLETE_SORT = "autoCompleteSort";
    private static final LocalRepoConfigComparator LOCAL_REPO_CONFIG_COMPARATOR = new LocalRepoConfigComparator();
    /**
     * Case-sensitive, unlike LocalRepoConfigComparator: "B" sorts before "a" here.
     */
    private static final Comparator<RepoConfig> LEX_COMPARATOR = Comparator.comparing(RepoConfig::getKey);

    /**
     * Throwing also blocks instantiation through reflection.
     */
    private SortStrategyFactory() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Factory method to create a Comparator instance based on the specified sorting strategy.
     *
     * @param sortBy Sorting strategy ("localCacheSort", "lexicographicallySort", "autoCompleteSort").
     * @return Comparator for RepoConfig objects.
     */
    public static Comparator<RepoConfig> getComparator(String sortBy) {
        // A null sortBy throws NullPointerException in the switch; unknown names fall back to
        // lexicographic order.
        return switch (sortBy) {
            // non-cache repositories first, then caches
            case LOCAL_CACHE_SORT -> LOCAL_REPO_CONFIG_COMPARATOR;
            // Without a pattern the autocomplete comparator gets null; it is built per call, while
            // the other strategies share one instance.
            case AUTO_COMPLETE_SORT -> new RepoKeyAutoCompleteComparator(null);
            case LEXICOGRAPHICALLY_SORT -> LEX_COMPARATOR;
            default -> LEX_COMPARATOR;
        };
    }

    public static Comparator<RepoConfig> getComparator(String sortBy, String pattern) {
        return switch (sortBy) {
            // non-cache repositories first, then caches
            case LOCAL_CACHE_SORT -> LOCAL_REPO_CONFIG_COMPARATOR;
            case AUTO_COMPLETE_SORT -> new RepoKeyAutoCompleteComparator(pattern);
            case LEXICOGRAPHICALLY_SORT -> LEX_COMPARATOR;
            default -> LEX_COMPARATOR;
        };
    }

    /**
     * Custom comparator that puts non-cache local repository configurations before cache ones,
     * then orders by key ignoring case.
     */
    protected static class LocalRepoConfigComparator implements Comparator<RepoConfig> {
        @Override
        public int compare(RepoConfig o1, RepoConfig o2) {
            // Cache ranking applies only when both sides are LocalConfig; any other pair is
            // ordered by key alone.
            if (o1 instanceof LocalConfig localConfig1 && o2 instanceof LocalConfig localConfig2) {
                if (localConfig1.isCache() && !localConfig2.isCache()) {
                    return 1;
                }
                if (!localConfig1.isCache() && localConfig2.isCache()) {
                    return -1;
                }
            }
            // Keys are lowercased, so "B" and "a" order as "a", "B"; a null key throws
            // NullPointerException.
            return o1.getKey().toLowerCase().compareTo(o2.getKey().toLowerCase());
        }
    }
}
