package org.talleto.ui.rest.service.admin.configuration.repositories.util;

import lombok.Builder;

/**
 * Package-level percentiles for local repository indexing (same buckets as
 * {@code index.package.duration} with a local {@code repoType} and {@code result=success}).
 * All percentile values are in milliseconds (ms).
 */
@Builder
public record PackageIndexingPercentiles(String packageType, double p50Ms, double p95Ms, double p99Ms) {
}
