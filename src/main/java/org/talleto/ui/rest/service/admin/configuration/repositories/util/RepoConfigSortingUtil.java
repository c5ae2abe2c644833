/*
 * Builds comparators that order repository configs for a listing request. If the request asks to
 * keep its key order, configs are ranked by their position in the request's key list. Otherwise
 * sortBy picks the field: repo type, package type, URL, last activity, or repo key. sortDirection
 * decides whether the order is reversed. A missing sortBy or direction defaults to repo key,
 * descending.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.experimental.UtilityClass;

import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoStatDto;
import org.talleto.ui.rest.model.admin.configuration.repository.info.RepoConfigRequest;
import org.talleto.util.CollectionUtils;

@UtilityClass
public class RepoConfigSortingUtil {

    public static Comparator<RepoConfig> buildComparator(RepoConfigRequest request, Map<String, RepoStatDto> repoStats) {

        if (request.isKeepRepoKeysOrder()) {
            return keepRepoKeysOrderComparator(request.getRepoKeys());
        }

        String sortBy = request.getSortBy() != null ? request.getSortBy() : "repoKey";
        String sortDirection = request.getSortDirection() != null ? request.getSortDirection() : "DESC";

        // Any sortBy value not listed, including an unknown one, falls to the default and sorts by
        // repo key.
        Comparator<RepoConfig> comparator = switch (sortBy) {
            case "repoType" -> compareBy(repo -> repo.getRepoType().typeNameLowercase());
            case "packageType" -> compareBy(repo -> repo.getPackageType().getDisplayName());
            case "url" -> compareByUrl();
            case "lastActivity" -> compareByLastActivity(repoStats);
            default -> compareBy(RepoConfig::getKey);
        };

        // Only "DESC", in any case, reverses the order; any other direction string, such as "asc",
        // gives ascending order.
        return "DESC".equalsIgnoreCase(sortDirection) ? comparator.reversed() : comparator;
    }

    private static Comparator<RepoConfig> compareByLastActivity(Map<String, RepoStatDto> repoStats) {
        return Comparator.comparing(repo -> getLastActivity(repo, repoStats));
    }

    private static Comparator<RepoConfig> compareByUrl() {
        // Handle null URLs by putting them at the end when sorting ascending
        return Comparator.comparing(RepoConfig::getUrl,
                Comparator.nullsLast(Comparator.naturalOrder()));
    }

    private static long getLastActivity(RepoConfig repo, Map<String, RepoStatDto> repoStats) {
        // Repositories without stats count as having no activity
        RepoStatDto stats = repoStats.get(repo.getKey());
        if (stats == null) {
            return 0L;
        }
        // Activity is the later of the two timestamps; for example, last downloaded 500 and last
        // uploaded 800 gives 800.
        return Math.max(stats.getLastDownloaded(), stats.getLastUploaded());
    }

    private static Comparator<RepoConfig> compareBy(Function<RepoConfig, String> keyExtractor) {
        // Keys are compared case-insensitively, so "Alpha" and "alpha" tie.
        return Comparator.comparing(keyExtractor, String.CASE_INSENSITIVE_ORDER);
    }

    private static Comparator<RepoConfig> keepRepoKeysOrderComparator(List<String> repoKeys) {
        if (CollectionUtils.isNullOrEmpty(repoKeys)) {
            // With a null or empty key list every pair compares equal, so a stable sort leaves the
            // input order unchanged.
            return (o1, o2) -> 0;
        }

        // Maps each key to its index; for example, [b, a] gives b→0 and a→1. Collectors.toMap
        // throws IllegalStateException if the list has the same key twice.
        Map<String, Integer> keyOrderMap = IntStream.range(0, repoKeys.size())
                .boxed()
                .collect(Collectors.toMap(repoKeys::get, Function.identity()));

        // A config whose key is not in the list gets Integer.MAX_VALUE, so it sorts after every
        // listed key.
        return Comparator.comparing(repo ->
                keyOrderMap.getOrDefault(repo.getKey(), Integer.MAX_VALUE)
        );
    }
}
