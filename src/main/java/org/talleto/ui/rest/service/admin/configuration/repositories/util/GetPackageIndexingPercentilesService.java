/*
 * Answers a REST request for a package type's indexing latency percentiles by querying the
 * injected Micrometer registry for successful local-repository timers named
 * index.package.duration. Each matching timer's histogram snapshot is taken, their cumulative
 * bucket counts are summed per bound, and p50, p95 and p99 are interpolated from that merged
 * histogram against the summed sample count. Bounds are read as nanoseconds and results are
 * returned in milliseconds. The registry is the only state, shared with whatever records the
 * timers.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util;

import com.jfrog.ph.acl.metrics.PackageIndexMetrics;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.distribution.CountAtBucket;
import io.micrometer.core.instrument.distribution.HistogramSnapshot;
import io.micrometer.core.instrument.distribution.HistogramSupport;

import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.talleto.common.repo.RepoType;
import org.talleto.exception.http.BadRequestException;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GetPackageIndexingPercentilesService implements RestService<PackageIndexingPercentiles> {

    private final MeterRegistry meterRegistry;

    @Autowired
    public GetPackageIndexingPercentilesService(MeterRegistry meterRegistry) {
        this.meterRegistry = meterRegistry;
    }

    @Override
    public void execute(ArtifactoryRestRequest<PackageIndexingPercentiles> request, RestResponse response) {
        String packageType = request.getPathParamByKey("packageType");
        // A blank packageType fails with a bad request before the registry is queried.
        if (StringUtils.isBlank(packageType)) {
            throw new BadRequestException("packageType path parameter must be provided");
        }

        response.iModel(computePackagePercentiles(packageType));
    }

    private PackageIndexingPercentiles computePackagePercentiles(String packageType) {
        // If no timer carries all three tags, the list is empty, the merged map is empty and every
        // percentile comes back as 0.
        List<HistogramSnapshot> snapshots = meterRegistry.find("index.package.duration")
                .tag("packageType", packageType)
                .tag("repoType", PackageIndexMetrics.toTag(RepoType.LOCAL))
                .tag("result", "success")
                .timers().stream()
                .map(HistogramSupport::takeSnapshot)
                .toList();

        NavigableMap<Double, Double> mergedCumulativeHistogram = mergeCumulativeHistograms(snapshots);
        // The buckets stop at the top bound; samples above it count only in the snapshot totals.
        double totalCount = snapshots.stream().mapToDouble(HistogramSnapshot::count).sum();

        return PackageIndexingPercentiles.builder()
                .packageType(packageType)
                .p50Ms(histogramQuantileMs(0.50, mergedCumulativeHistogram, totalCount))
                .p95Ms(histogramQuantileMs(0.95, mergedCumulativeHistogram, totalCount))
                .p99Ms(histogramQuantileMs(0.99, mergedCumulativeHistogram, totalCount))
                .build();
    }

    private static NavigableMap<Double, Double> mergeCumulativeHistograms(List<HistogramSnapshot> snapshots) {
        NavigableMap<Double, Double> merged = new TreeMap<>();
        for (HistogramSnapshot snapshot : snapshots) {
            for (CountAtBucket bucket : snapshot.histogramCounts()) {
                // Snapshot counts are cumulative per bound, so summing them per bound keeps the
                // merged map cumulative; the TreeMap sorts bounds ascending, which the quantile
                // walk relies on.
                merged.merge(bucket.bucket(), bucket.count(), Double::sum);
            }
        }
        return merged;
    }

    /**
     * Computes a quantile from pre-merged cumulative histogram buckets.
     * <p>
     * Buckets are bounded by their "le" value (upper bound), and values are assumed to be
     * uniformly distributed within each bucket.
     */
    static double histogramQuantileMs(double quantile, NavigableMap<Double, Double> cumulativeByBound, double totalCount) {
        // No buckets at all, for example when no timers match, gives 0 rather than a bound.
        if (cumulativeByBound.isEmpty()) {
            return 0.0;
        }

        // Buckets can exist with no recorded samples; returning 0 here also keeps targetRank from
        // being meaningless.
        if (totalCount <= 0.0) {
            return 0.0;
        }

        // For example, quantile 0.95 over 200 samples targets rank 190.
        double targetRank = quantile * totalCount;
        // The first bucket is taken to start at 0 ns.
        double previousBoundNs = 0.0;
        double previousCount = 0.0;

        for (Map.Entry<Double, Double> entry : cumulativeByBound.entrySet()) {
            double boundNs = entry.getKey();
            double cumulativeCount = entry.getValue();

            // Example: buckets 1,000,000 ns at 40 and 2,000,000 ns at 100, total 100, quantile 0.5
            // gives rank 50; the second bucket is the first to reach it, so the result is
            // 1,000,000 + 1,000,000 * (10 / 60) ns, about 1.167 ms.
            if (cumulativeCount >= targetRank) {
                double bucketDelta = cumulativeCount - previousCount;
                // A bucket that adds no samples (possible only when targetRank is 0 and the first
                // bucket is empty) returns its bound instead of dividing by zero.
                double interpolatedNs = bucketDelta > 0.0
                        ? previousBoundNs + ((boundNs - previousBoundNs) * ((targetRank - previousCount) / bucketDelta))
                        : boundNs;
                // Dividing by one millisecond in nanoseconds (1,000,000) converts the interpolated
                // value to ms.
                return interpolatedNs / TimeUnit.MILLISECONDS.toNanos(1);
            }

            previousBoundNs = boundNs;
            previousCount = cumulativeCount;
        }

        // Reached when samples above the top bound keep cumulative counts below the rank; for
        // example, a top bucket at 95 of 100 samples makes p99 report that top bound.
        return previousBoundNs / TimeUnit.MILLISECONDS.toNanos(1);
    }
}
