// Stand-in for the product core: orders repositories by how well their key matches what the user typed.
package org.talleto.repo.service;

import org.talleto.model.RepoConfig;

import java.util.Comparator;
import java.util.Locale;

/** Exact match first, then keys starting with the pattern, then keys containing it, then the rest; by key (any case) within each. */
public class RepoKeyAutoCompleteComparator implements Comparator<RepoConfig> {
    private final String pattern;

    public RepoKeyAutoCompleteComparator(String pattern) {
        this.pattern = pattern == null ? "" : pattern.toLowerCase(Locale.ROOT);
    }

    @Override
    public int compare(RepoConfig o1, RepoConfig o2) {
        String k1 = o1.getKey().toLowerCase(Locale.ROOT);
        String k2 = o2.getKey().toLowerCase(Locale.ROOT);
        int byRank = Integer.compare(rank(k1), rank(k2));
        return byRank != 0 ? byRank : k1.compareTo(k2);
    }

    private int rank(String key) {
        return key.equals(pattern) ? 0 : key.startsWith(pattern) ? 1 : key.contains(pattern) ? 2 : 3;
    }
}
