// Stand-in for the product core: the limits on how long a remote repository may cache upstream metadata.
package org.talleto.util;

import java.net.URI;
import java.util.Objects;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.repo.config.RepoConfigDefaultValues;

public final class RemoteRepoCachePeriodValidator {
    /** The shortest metadata cache period against a public upstream, unless content synchronisation keeps it fresh. */
    static final long MIN_PUBLIC_UPSTREAM_SECS = 600;

    private RemoteRepoCachePeriodValidator() {
    }

    /**
     * -1 (never expire) or a period of 0 or more seconds; against the package type's public upstream
     * (same host as its default URL) at least {@link #MIN_PUBLIC_UPSTREAM_SECS} without content
     * synchronisation. Throws IllegalArgumentException otherwise.
     */
    public static void assertValidValue(String url, long retrievalCachePeriodSecs, boolean contentSynchronisation, RepoType type) {
        if (retrievalCachePeriodSecs < -1) {
            throw new IllegalArgumentException("The metadata retrieval cache period must be -1 or at least 0 seconds");
        }
        if (contentSynchronisation || retrievalCachePeriodSecs == -1 || retrievalCachePeriodSecs >= MIN_PUBLIC_UPSTREAM_SECS) {
            return;
        }
        String host = host(url);
        boolean publicUpstream = RepoConfigDefaultValues.DefaultUrl.urlListByType(type).values().stream()
                .anyMatch(defaultUrl -> host != null && Objects.equals(host, host(defaultUrl)));
        if (publicUpstream) {
            throw new IllegalArgumentException("The metadata retrieval cache period for " + host + " must be at least "
                    + MIN_PUBLIC_UPSTREAM_SECS + " seconds");
        }
    }

    private static String host(String url) {
        try {
            return URI.create(url.trim()).getHost();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
