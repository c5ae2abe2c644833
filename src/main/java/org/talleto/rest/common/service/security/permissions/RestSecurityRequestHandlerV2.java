package org.talleto.rest.common.service.security.permissions;

import com.jfrog.build.api.rest.ContinueBuildFilter;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.jfrog.commons.continues.util.Direction;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;
import org.talleto.api.build.BuildService;

/**
 * Answers the permission screens' questions about builds.
 */
@Component
@RequiredArgsConstructor
public class RestSecurityRequestHandlerV2 {
    private static final AntPathMatcher MATCHER = new AntPathMatcher();

    private final BuildService buildService;

    /**
     * The names of the builds stored in the build-info repository that match one of the include
     * patterns and none of the exclude patterns (e.g. "app/**" covers the build "app"). No
     * repository, no builds.
     */
    public List<String> getBuildsPerPatterns(List<String> includePatterns, List<String> excludePatterns, String buildRepo) {
        if (buildRepo == null) {
            return List.of();
        }
        ContinueBuildFilter filter = new ContinueBuildFilter();
        filter.setBuildRepo(buildRepo);
        filter.setLimit(Integer.MAX_VALUE);
        filter.setOrderBy(ContinueBuildFilter.OrderBy.BUILD_NAME);
        filter.setDirection(Direction.ASC);
        return buildService.getDistinctBuildNamesPaging(filter).stream()
                .filter(name -> matchesAny(includePatterns, name) && !matchesAny(excludePatterns, name))
                .toList();
    }

    private static boolean matchesAny(List<String> patterns, String buildName) {
        return patterns != null && patterns.stream().anyMatch(pattern -> MATCHER.match(pattern, buildName));
    }
}
