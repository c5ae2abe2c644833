// Stand-in for the product core: the package handlers' metrics: the tags of the package indexing timers.
package com.jfrog.ph.acl.metrics;

import java.util.Locale;

import org.talleto.common.repo.RepoType;

public final class PackageIndexMetrics {
    private PackageIndexMetrics() {
    }

    public static String toTag(RepoType repoType) {
        return repoType.name().toLowerCase(Locale.ROOT);
    }
}
